/*
 * Both levels carry only success and message; the response holds no data.
 */
package com.gardedex.founderforum.models.session_registration;

import com.gardedex.founderforum.models.BaseModel;

/**
 * Reply of sessionRegistration.
 */
public class SessionRegistrationModel extends BaseModel {

    private BaseModel response;

    public BaseModel getResponse() {
        return response;
    }
}
