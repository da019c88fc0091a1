// Stand-in for the sign-in service's login page: a name field and a sign-in button instead of
// the web page. A name signs in as the session account and runs the listener's success; an empty
// name runs its failure. No real authentication takes place.
package com.baidu.sapi2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

import java.util.UUID;

public class SapiWebView extends LinearLayout {
    /** The error code for an empty name. */
    public static final int ERROR_EMPTY_NAME = 1;

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    private AuthorizationListener authorizationListener;
    private OnBackCallback backCallback;
    private EditText nameField;

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * The callback is dropped here, so onFinish never runs in this stub, unlike the SDK's login
     * view, which calls it when its login page is to be closed.
     */
    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void loadLogin() {
        nameField = new EditText(getContext());
        nameField.setHint("用户名");
        nameField.setSingleLine();
        Button signIn = new Button(getContext());
        signIn.setText("登录");
        signIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(nameField.getText().toString().trim());
            }
        });
        addView(nameField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(signIn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void signIn(String name) {
        if (authorizationListener == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            authorizationListener.onFailed(ERROR_EMPTY_NAME, "empty name");
            return;
        }
        SapiAccount account = new SapiAccount();
        account.displayname = name;
        account.phone = "";
        account.bduss = UUID.randomUUID().toString();
        account.ptoken = UUID.randomUUID().toString();
        account.stoken = UUID.randomUUID().toString();
        SapiAccountManager.getInstance().setSession(account);
        authorizationListener.onSuccess();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backCallback != null) {
            backCallback.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void destroy() {
        authorizationListener = null;
        backCallback = null;
    }
}
