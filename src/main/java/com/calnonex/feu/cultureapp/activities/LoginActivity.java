/*
 * Decides at launch whether to skip login. When preferences say a user is logged in, a FEUUser is
 * rebuilt from the stored fields and handed to goToDashboard; otherwise the login form is shown.
 * The form's button sends the student number and password through service.login, and a successful
 * answer is copied both into preferences and into a FEUUser for the dashboard. The Facebook button
 * registers a callback and starts the Facebook login, whose result must come back through
 * onActivityResult to callbackManager; the Graph "me" answer is then passed to processSocialData.
 * The preferences written after a password login are the ones the launch check reads back.
 */
package com.calnonex.feu.cultureapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.FEUUser;
import com.calnonex.feu.cultureapp.model.StudentLoginResult;
import com.calnonex.feu.cultureapp.model.StudentUser;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Launcher. A stored login goes straight to the dashboard; otherwise the student logs in with
 * student number and password, or through Facebook (processSocialData).
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private EditText etStudentNumber;
    private EditText etPassword;
    /**
     * Created on each Facebook button tap and kept so onActivityResult can hand the Facebook login
     * result to it; it stays null until the first tap.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before the stored login goes on: logout ends the Facebook session through LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Rebuilds the user only from the stored id, display name, profile image url and role,
        // which are among the keys login() writes on success.
        if (preferences.isLogin()) {
            FEUUser user = new FEUUser();
            user.setId(preferences.getUserId());
            user.setName(preferences.getDisplayName());
            user.setProfileUrl(preferences.getProfileImgUrl());
            user.setRole(preferences.getRole());
            goToDashboard(user);
            // Returning before setContentView means the login layout is never inflated on this
            // path, so the form fields and buttons are never set up.
            return;
        }

        setContentView(R.layout.activity_login);
        etStudentNumber = (EditText) findViewById(R.id.et_student_number);
        etPassword = (EditText) findViewById(R.id.et_password);

        ((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        ((Button) findViewById(R.id.btn_facebook_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin();
            }
        });
    }

    private void login() {
        // Only the student number is trimmed; the password is sent as typed, so leading or
        // trailing spaces count.
        String username = etStudentNumber.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Student number and password can not be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        service.login(username, password, new FeuService.ServiceHandler<StudentLoginResult>() {
            @Override
            public void onSuccess(StudentLoginResult result) {
                super.onSuccess(result);
                // A reply with success false or with no data is treated as a refusal: the server's
                // own message is shown and the user stays on the form.
                if (!result.isSuccess() || result.getData() == null) {
                    Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                StudentUser user = result.getData();
                FEUUser loggedInUser = new FEUUser();
                loggedInUser.setId(user.getId());
                // The display name joins first and last name with one space, e.g. "First" and
                // "Last" give "First Last"; the same string is stored as the display name below.
                loggedInUser.setName(user.getFirst_name() + " " + user.getLast_name());
                loggedInUser.setProfileUrl(user.getProfile_url());
                loggedInUser.setRole(user.getRole());
                // These writes must cover every key the launch check in onCreate reads (role, user
                // id, display name, profile image url), or the next launch would restore an
                // incomplete user.
                preferences.setRole(user.getRole());
                preferences.setUserId(user.getId());
                preferences.setFirstName(user.getFirst_name());
                preferences.setLastName(user.getLast_name());
                preferences.setDisplayName(user.getFirst_name() + " " + user.getLast_name());
                preferences.setEmail(user.getEmail());
                preferences.setProfileImgUrl(user.getProfile_url());
                // Marks the session as logged in and as a password login rather than a social one.
                preferences.setLogin(true);
                preferences.setSocialLogin(false);
                goToDashboard(loggedInUser);
            }

            @Override
            public void onFault(ApiError apiError) {
                super.onFault(apiError);
                // The ApiError message goes only to the debug log; the user sees the generic login
                // error string.
                LogUtils.d(TAG, "login onFault " + apiError.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    private void facebookLogin() {
        // A fresh manager on every tap, with the callback below registered on it, so the result
        // forwarded in onActivityResult reaches the latest tap's callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Once Facebook grants the token, a Graph "me" request fetches the profile the
                // social login needs; it runs asynchronously and answers in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object == null) { // the request failed: the error is in the response
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    // getString throws JSONException when id, first_name,
                                    // last_name or the picture.data.url path is missing, which
                                    // lands in the catch below; optString gives an empty string
                                    // for a missing email, so a profile without an email still
                                    // goes through.
                                    processSocialData("facebook", object.getString("id"),
                                            object.getString("first_name"), object.getString("last_name"),
                                            object.optString("email"),
                                            object.getJSONObject("picture").getJSONObject("data").getString("url"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Asks Graph for exactly the fields read in onCompleted; picture.type(large) nests
                // the image url under picture.data.url.
                parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancelling the Facebook dialog leaves the user on the form with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_login_message), Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the Facebook login only after the callback is registered, asking for the public
        // profile and the email permission that the Graph request relies on.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving before any Facebook tap find callbackManager null and go only to the
        // superclass.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
