package com.gardedex.founderforum.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.gardedex.ffnyboston.R;
import com.gardedex.founderforum.models.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the app's screens: toolbar, messages, dialogs and the API request hooks.
 */
public abstract class FFBaseActivity extends FragmentActivity {

    /**
     * The int extra a screen is started with; requestCode() reads it.
     */
    public static final String EXTRA_REQUEST_CODE = "request_code";

    protected TextView toolbarTitle;
    private ProgressDialog progressDialog;

    /**
     * Binds the layout's toolbar: a back arrow that closes the screen, and the title.
     */
    protected void setupToolbar(boolean showBack, boolean showTitle, int titleId) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(titleId);
        toolbarTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    protected int requestCode() {
        return getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
    }

    /**
     * The text shown when a list has nothing; 3 is the sessions list.
     */
    protected String getNoDataMessage(int listType) {
        return listType == 3 ? getString(R.string.no_session) : "";
    }

    protected void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    protected void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    protected void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    protected void showRequestFailedAlert() {
        showAlertDialog(getString(R.string.alert_title), getString(R.string.request_failed));
    }

    protected void showInvalidResponseAlert() {
        showAlertDialog(getString(R.string.alert_title), getString(R.string.invalid_response));
    }

    /**
     * The reply as a whole failed: shows the message it came with.
     */
    protected void showServiceErrorAlert(Object responseObj) {
        showAlertDialog(getString(R.string.alert_title), ((BaseModel) responseObj).getMessage());
    }

    /**
     * The reply came, but its response refuses: shows the response's message.
     */
    protected void showStatusErrorAlert(BaseModel response) {
        showAlertDialog(getString(R.string.alert_title), response.getMessage());
    }

    /**
     * Screens that talk to the API send request requestId here.
     */
    public void requestApi(int requestId) {
    }

    /**
     * Every request ends here: the parsed reply on success, the failure as a String otherwise.
     */
    public void onApiResponse(boolean isSuccess, int requestId, Object responseObj) {
    }
}
