/*
 * Drives a sign-up screen: it checks the form, lets the user pick or shoot and crop an avatar, and
 * registers the profile over REST. bindView wires the permission helper, the back-press listener
 * and the password watcher, and each init method must run before state is written or read, because
 * onCreate2 and onSaveState use the gender and date-of-birth helpers directly. The avatar flow
 * goes from the avatar tap through the choice dialog to onChoice, then to the gallery (request 1)
 * or the camera (request 2), then to cropping (request 234), and ends in setAvatar. The save
 * button runs submitSignUp, which validates the form, then calls register, then
 * navigateAfterSignUp. avatarUri is shared across all of these steps and decides where sign-up
 * leads.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.CropImageActivity;
import com.syravo.stylei.ui.activities.LandingScreenActivity;
import com.syravo.stylei.ui.dialogs.ChoiceDialogFragment;
import com.syravo.stylei.ui.fragments.BaseFragment;
import com.syravo.stylei.ui.fragments.SignUpFragment;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpPresenter extends BaseController<LandingScreenActivity, SignUpFragment> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseActivity.BackPressedListener,ChoiceDialogFragment.ChoiceListener {

    /**
     * URI string of the current avatar; it is set before the camera starts, replaced by the crop
     * result, cleared on back press, and read after registration to choose the next screen.
     */
    private String avatarUri;
    /**
     * May be supplied from outside through setProfile; if it is still null at submit time,
     * submitSignUp creates a fresh Profile.
     */
    private Profile profile;
    private UsernameValidator usernameInput;
    private EmailValidator emailInput;
    private PermissionHelper permissionHelper;
    private DatePickerExtension dateOfBirthInput;
    private ChoiceFieldExtension genderInput;
    /**
     * This is the host activity cast in bindView, so that activity must implement
     * AvatarUriListener or binding fails with a ClassCastException.
     */
    private AvatarUriListener avatarListener;

    public SignUpPresenter(SignUpFragment view2) {
        super(view2);
    }

    /**
     * When permissions are granted, this checks again that the camera permission is really held
     * before launching the camera; a denial is ignored.
     */
    PermissionHelper.PermissionCallbacks permissionCallback = new PermissionHelper.PermissionCallbacks() {
        @Override
        public void onGranted(Collection<String> grantedPermissions) {
            if (PermissionUtils.hasAllPermissions(getActivity(), Manifest.permission.CAMERA)) {
                launchCamera();
            }
        }

        @Override
        public void onDenied(Collection<String> deniedPermissions, boolean permanentDenial) {
        }
    };

    PermissionInterceptor permissionHandler = new PermissionInterceptor() {
        @Override
        public boolean intercept(int requestCode, Collection<String> deniedList, String... permissions) {
            // This overload always returns false.
            return false;
        }

        @Override
        public boolean intercept(int requestCode, Collection<String> grantedList, Collection<String> deniedList) {
            // Returns true only when nothing was granted, after showing the storage-permission
            // snackbar; any grant yields false.
            boolean isValid= true;
            if (grantedList.isEmpty()) {
                Snackbar.make(getView().getView(), R.string.error_no_storage_permission, 0).show();
            } else {
                isValid= false;
            }
            return isValid;
        }
    };

    /**
     * Shows a red or green end icon depending on the password length; if the minimum-length
     * resource were 6, "abc" would show red and "abcdef" green.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edits can arrive while the activity is closing, and getView or getResources would
            // then touch a dying screen.
            if (isActivityFinishing(getActivity())) {
                return;
            }

            if (s.length() < getActivity().getResources().getInteger(R.integer.password_min_length)) {
                getView().etSignUpPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0,
                        R.drawable.red_warning_icon, 0);
            } else if (s.length() >= getActivity().getResources().getInteger(R.integer.password_min_length)) {
                getView().etSignUpPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0,
                        R.drawable.green_success_icon, 0);
            }

            // Placed after the length checks on purpose: an empty field is also shorter than the
            // minimum and gets the red icon first, and this step then drops the end icon.
            if (s.length() == 0) {
                getView().etSignUpPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, 0, 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Must run once the fragment's views exist, because it attaches the watcher to
     * etSignUpPassword and registers this presenter for back presses.
     */
    @Override
    public void bindView() {
        super.bindView();
        permissionHelper = new PermissionHelper(getView(), permissionCallback, permissionHandler);
        avatarListener = (AvatarUriListener) getActivity();
        getActivity().setBackPressedListener(this);
        getView().etSignUpPassword.addTextChangedListener(passwordWatcher);
    }

    @Override
    public void unbindView() {
        getActivity().setBackPressedListener(null);
    }

    public void initUsernameInput(EditText etUsername) {
        this.usernameInput = new UsernameValidator(etUsername);
    }

    public void initEmailInput(EditText etEmail) {
        this.emailInput = new EmailValidator(etEmail);
    }

    public void initDateOfBirthInput(EditText dateOfBirth) {
        dateOfBirthInput = new DatePickerExtension(dateOfBirth);
    }

    public void initGenderInput(EditText genderInputView) {
        genderInput = new ChoiceFieldExtension(genderInputView, getView().getChildFragmentManager());
    }

    /**
     * Writes the avatar URI, gender text and date millis into the given bundle; it throws if
     * initGenderInput or initDateOfBirthInput has not run yet.
     */
    @Override
    public void onCreate2(Bundle outState) {
        super.onCreate2(outState);
        outState.putString("key_avatar_uri", avatarUri);
        outState.putString("key_gender", genderInput.getText2());
        outState.putLong("key_date_of_birth", dateOfBirthInput.getDateMillis());
    }

    /**
     * Restores the values written by onCreate2; a missing date comes back as -1, the same marker
     * submitSignUp treats as "no date chosen".
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        super.onSaveState(savedInstanceState);
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getString("key_avatar_uri");
            // Re-decodes the image and notifies the activity again, so a restored avatar looks the
            // same as a freshly cropped one.
            setAvatar(avatarUri);
            genderInput.setText2(savedInstanceState.getString("key_gender"));
            dateOfBirthInput.setDateMillis(savedInstanceState.getLong("key_date_of_birth", -1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_signup_avatar:
                showChoiceDialog();
                break;
            case R.id.tv_signup_disclaimer:
                StyleiApplication.getApp().showTerms();
                break;
            case R.id.nl_back_btn:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.prb_save:
                // The event is sent before validation, so it counts every tap, including those
                // that fail a check.
                AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Authentication", "Button perform signup"));
                submitSignUp();
                break;
            default:
                break;
        }
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void showChoiceDialog() {
        // The dialog reports the user's pick back through onChoice, because this presenter is set
        // as its listener.
        FragmentManager fragmentManager = ((SignUpFragment) getView()).getFragmentManager();
        ChoiceDialogFragment mChoiceDialog = new ChoiceDialogFragment();
        mChoiceDialog.setListener(this);
        mChoiceDialog.show(fragmentManager, null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick, capture or crop changes nothing here.
     */
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from the gallery
                case 1:
                    // The gallery URI is stored before cropping so that avatarUri already points
                    // at the chosen image.
                    avatarUri = data.getData().toString();
                    CropImageActivity.startCropForResult(((BaseFragment) getView()), getActivity(), data.getData());
                    break;
                // taken with the camera
                case 2:
                    // A capture with EXTRA_OUTPUT is read from the file URI that launchCamera
                    // stored in avatarUri, not from the returned intent.
                    if (!TextUtils.isEmpty(avatarUri)) {
                        CropImageActivity.startCropForResult(((BaseFragment) getView()), getActivity(), Uri.parse(avatarUri));
                    }
                    break;
                // returned from cropping
                case 234:
                    if (data.getExtras() != null) {
                        handleCropResult(data);
                    }
                    break;
            }
        }
    }

    private void handleCropResult(Intent data) {
        // The cropped image's URI comes back in the "activity_key_uri" extra and replaces the
        // earlier gallery or camera URI.
        avatarUri = data.getExtras().get("activity_key_uri").toString();
        setAvatar(avatarUri);
    }

    private void setAvatar(String avatarUri) {
        // A null or empty URI returns early, so neither the listener nor the view is touched.
        if (TextUtils.isEmpty(avatarUri)) {
            return;
        }
        avatarListener.onAvatarUriChanged(avatarUri);

        try {
            // Loads the image at up to 512 by 512 while keeping its proportions, then compresses
            // it. If loading fails, the old image stays, but the placeholder views below are still
            // hidden.
            Bitmap bitmap = new BitmapCompressor().transform(BitmapLoader2.loadBitmap(getActivity(),
                    Uri.parse(avatarUri),
                    512, 512,
                    BitmapLoader2.ScaleMode.SAVE_PROPORTIONS));
            getView().ivAvatar.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getView().getIvAddPhoto().setVisibility(View.GONE);
        getView().getTvPhoto().setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, username,
     * password, email, password length, date of birth, then gender.
     */
    private void submitSignUp() {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showResourceToast(R.string.no_internet_connection_message);
            return;
        }

        String email = getView().etSignUpEmail.getText().toString();
        // A blank email field falls back to the email already held in the supplied profile.
        if (TextUtils.isEmpty(email) && profile != null) {
            email = profile.getEmail();
        }

        if (profile == null) {
            profile = new Profile();
        } else if (profile.getSocials() != null && "twitter".equals(((Socials) profile.getSocials().get(0)).getSocialType())) {
            // Twitter accounts have no e-mail, so one is built from the social id
            email = ((Socials) profile.getSocials().get(0)).getSocialId() + "@twitter.com";
        }

        String username = getView().etSignUpUsername.getText().toString();
        String password = getView().etSignUpPassword.getText().toString();


        if (TextUtils.isEmpty(username)) {
            showResourceToastFor(R.string.error_sign_up_username_required, Toast.LENGTH_SHORT);
            return;
        } else {
            // A non-empty string in the field's tag is treated as a pending validation error and
            // blocks submission.
            String usernameError = (String) getView().etSignUpUsername.getTag();
            if (!TextUtils.isEmpty(usernameError)) {
                showTextFor(usernameError, Toast.LENGTH_SHORT);
                return;
            }
        }

        if (TextUtils.isEmpty(password)) {
            showResourceToastFor(R.string.error_sign_up_password_required, Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(email)) {
            showResourceToastFor(R.string.error_sign_up_email_required, Toast.LENGTH_SHORT);
            return;
        } else {
            String emailError = (String) getView().etSignUpEmail.getTag();
            if (!TextUtils.isEmpty(emailError)) {
                showTextFor(emailError, Toast.LENGTH_SHORT);
                return;
            }
        }

        // If the resource is 8, a 7-character password is rejected, and the message is formatted
        // with 8.
        int min = getActivity().getResources().getInteger(R.integer.password_min_length);

        if (password.length() < min) {
            showTextFor(getActivity().getResources().getString(R.string.validation_password, min), Toast.LENGTH_SHORT);
            return;
        }

        long dateOfBirthMillis = dateOfBirthInput.getDateMillis();

        // -1 is the marker for "no date chosen", matching the default used when state is restored.
        if (dateOfBirthMillis == -1) {
            showTextFor(getActivity().getResources().getString(R.string.error_dob_required), Toast.LENGTH_SHORT);
            return;
        }

        String gender = genderInput.getText2();
        if (TextUtils.isEmpty(gender)) {
            showTextFor(getActivity().getResources().getString(R.string.error_gender_required), Toast.LENGTH_SHORT);
            return;
        }

        // Progress appears only after every check passes; both register callbacks hide it again.
        showProgress();

        profile.setUsername(username);
        profile.setPassword(password);
        profile.setEmail(email);
        profile.setGender(gender);
        // the server expects the date of birth in seconds
        profile.setDateOfBirth(dateOfBirthMillis / 1000L);

        register(profile);
    }

    private void register(Profile profile) {
        // The response is handled on the success or failure callback of RestClient.register.
        RestClient.register(profile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ProfileResponse> successResponseWrapper, Response response) {
                handleSuccess(successResponseWrapper, response);
            }

            private void handleSuccess(BaseSuccessResponseWrapper<ProfileResponse> successResponseWrapper, Response response) {
                hideProgress();
                // Navigation uses the profile returned by the server, not the one that was sent.
                ProfileResponse profileResponse = successResponseWrapper.getData();
                navigateAfterSignUp(profileResponse.getProfile());
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // The error message derived by NetworkUtils is handed to NotificationManager's
                // clients under the fixed code.
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });
    }

    private void navigateAfterSignUp(Profile profile) {
        // The context reference can be empty if the activity is gone, in which case navigation is
        // skipped.
        if (getContextReference().get() != null) {
            // Without an avatar, the home screen opens directly with the flag true; with one,
            // handleSignIn receives the avatar URI along with the profile.
            if (TextUtils.isEmpty(avatarUri)) {
                ((LandingScreenActivity) getContextReference().get()).openHome(profile, true);
            } else {
                ((LandingScreenActivity) getContextReference().get()).handleSignIn(avatarUri, profile);
            }
        }
    }

    @Override
    public void onBackPressedCallback() {
        // The avatar is discarded and the listener removed before onBackPressed runs, so this
        // presenter is no longer the activity's back listener when the activity goes back.
        getActivity().retryLoad();
        avatarUri = null;
        getActivity().setBackPressedListener(null);
        getActivity().onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (getView() != null) {
            // A checked box shows plain text; unchecked, the field masks the password.
            getView().etSignUpPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            getView().etSignUpPassword.setSelection(getView().etSignUpPassword.getText().length());
            // The typeface is set again because switching to the password variation can change the
            // field's font.
            getView().etSignUpPassword.setTypeface(Typeface.create("sans-serif-light", 0));
            // Mirrors the watcher's empty-field rule, so an empty field keeps only the leading
            // icon.
            if (getView().etSignUpPassword.length() == 0) {
                getView().etSignUpPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_icon, 0, 0, 0);
            }
        }
    }

    @Override
    public void onChoice(int id) {
        // The first button opens the image gallery under request 1; the second asks for the camera
        // permission, and permissionCallback then launches the camera.
        switch (id) {
            case R.id.first_button:
                Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pictureIntent.setType("image/*");
                ((SignUpFragment) this.getView()).startActivityForResult(pictureIntent, 1);
                break;
            case R.id.second_button:
                permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
                break;
        }
    }

    /**
     * Does nothing if no app can take pictures or no image file can be created. Otherwise
     * avatarUri is set to the new file before the launch, because request 2 reads it when the
     * result comes back.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = StyleiApplication.createImageFile(false);
            if (photoFile != null) {
                Uri photoUri = Uri.fromFile(photoFile);
                avatarUri = photoUri.toString();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                ((SignUpFragment) this.getView()).startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * The host activity must implement this interface; setAvatar calls it each time a non-empty
     * avatar URI is applied.
     */
    public interface AvatarUriListener {
        void onAvatarUriChanged(String avatarUri);
    }
}
