/*
 * Drives the profile edit screen: it keeps a working Profile, fills the fragment's views from it,
 * copies edits back into it and sends them to the server. The first call to restoreState loads
 * that profile from saved state or from the application's profile and fills the views, and the
 * date and gender fields must be bound before copyFieldsToProfile runs. Avatar changes go from
 * gallery or camera, through cropping, to an upload task that stores the file remotely. The new
 * URL then goes to the avatar endpoint. Both kinds of update share updateProfile, which stores the
 * returned profile in the application and in GenericDao.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AmazonUploadTask;
import com.syravo.stylei.model.requests.UpdateAvatarRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.CropImageActivity;
import com.syravo.stylei.ui.activities.SettingsActivity;
import com.syravo.stylei.ui.dialogs.ChoiceDialogFragment;
import com.syravo.stylei.ui.dialogs.UpdatePasswordDialogFragment;
import com.syravo.stylei.ui.fragments.SettingsEditFragment;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsEditPresenter extends BaseController<SettingsActivity, SettingsEditFragment>
        implements View.OnClickListener, ChoiceDialogFragment.ChoiceListener{

    public SettingsEditPresenter(SettingsEditFragment extendable) {
        super(extendable);
    }

    /**
     * Working copy that the form edits and saveState serialises; it is replaced with the server's
     * avatar after an avatar update.
     */
    Profile profile;
    /**
     * String form of the image Uri currently in the avatar flow: the camera output file, then the
     * cropped image that is uploaded.
     */
    private String avatarUri;
    private DatePickerExtension dateOfBirthWatcher;
    private ChoiceFieldExtension genderWatcher;

    private UsernameValidator usernameField;
    private EmailValidator emailField;

    private PermissionHelper permissionHelper;
    /**
     * After any grant, the camera opens only if CAMERA itself is now held, so granting some other
     * permission does nothing.
     */
    PermissionHelper.PermissionCallbacks permissionCallback = new PermissionHelper.PermissionCallbacks() {
        @Override
        public void onGranted(Collection<String> collection) {
            if (PermissionUtils.hasAllPermissions(getActivity(), Manifest.permission.CAMERA)) {
                launchCamera();
            }
        }

        @Override
        public void onDenied(Collection<String> collection, boolean b) {
        }
    };

    PermissionInterceptor permissionListener = new PermissionInterceptor() {

        @Override
        public boolean intercept(int requestCode, Collection<String> permission, String... rationale) {
            return false;
        }

        // An empty permission collection shows the camera-disabled snackbar and returns true; any
        // other case returns false.
        @Override
        public boolean intercept(int requestCode, Collection<String> permission, Collection<String> rationale) {
            boolean result = false;
            if (permission.isEmpty()) {
                Snackbar.make(getView().getView(), R.string.camera_disabled_warning, 0).show();
                result = true;
            }
            return result;
        }
    };


    /**
     * Copies the form into the profile first so unsaved edits survive recreation along with the
     * pending avatar Uri.
     */
    public void saveState(Bundle outState){
        copyFieldsToProfile();
        outState.putSerializable("key_profile", profile);
        outState.putString("key_avatar_uri", avatarUri);
    }

    public void restoreState(Bundle savedInstanceState){
        if (savedInstanceState != null){
            profile = (Profile) savedInstanceState.getSerializable("key_profile");
            avatarUri = savedInstanceState.getString("key_avatar_uri");
        }
        // With no saved state, edits a copy of the application's profile, so unsaved changes stay
        // out of the shared one.
        if (profile == null){
            profile = (Profile) StyleiApplication.getInstance().getProfile2().copy(true);
        }
        populateViews();
    }

    @Override
    public void bindView(){
        super.bindView();
        // Built after super.bindView because it is given the bound view.
        permissionHelper = new PermissionHelper(getView(), permissionCallback, permissionListener);
    }

    @Override
    public void unbindView(){
        avatarUri = null;
    }

    public void bindUsernameField(EditText etInput){
        usernameField = new UsernameValidator(etInput) {
            @Override
            protected int getIconResource() {
                return 0;
            }
        };
        // Returns true when the text equals the stored username, after calling showValid(false),
        // so keeping one's own name counts as accepted.
        usernameField.setChecker(new EditTextValidator.Checker() {
            @Override
            public boolean accepts(CharSequence s) {
                boolean oldValue = false;
                if (StyleiApplication.getInstance().getProfile2().getUsername().equals(s.toString())) {
                    usernameField.showValid(false);
                    oldValue = true;
                }
                return oldValue;
            }
        });
    }

    public void bindEmailField(EditText etInput){
        emailField = new EmailValidator(etInput) {
            @Override
            protected int getIconResource() {
                return 0;
            }
        };
        // Same rule as the username checker, applied to the stored email.
        emailField.setChecker(new EditTextValidator.Checker() {
            @Override
            public boolean accepts(CharSequence s) {
                boolean oldValue = false;
                if (StyleiApplication.getInstance().getProfile2().getEmail().equals(s.toString())) {
                    emailField.showValid(false);
                    oldValue = true;
                }
                return oldValue;
            }
        });
    }

    /**
     * The profile keeps the date in seconds and -1 for unset, while the picker takes milliseconds:
     * 1000 seconds becomes 1,000,000 ms, and -1 is passed through unscaled.
     */
    public void bindDateOfBirthField(EditText etInput){
        dateOfBirthWatcher = new DatePickerExtension(etInput, profile.getDateOfBirth() == -1 ? -1 : profile.getDateOfBirth() * 1000);
    }

    public void bindGenderField(EditText etInput){
        genderWatcher =
                new ChoiceFieldExtension(etInput, getView().getChildFragmentManager());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_edit:
                // Saving and changing the photo both need the server, so they stop with a toast
                // when no network is available.
                if (!NetworkUtils.isNetworkAvailable(getActivity())){
                    showResourceToast(R.string.no_internet_connection);
                    return;
                }
                saveProfile();
                break;
            case R.id.fl_change_photo:
                if (!NetworkUtils.isNetworkAvailable(getActivity())){
                    showResourceToast(R.string.no_internet_connection);
                    return;
                }
                showAvatarChoice();
                break;
            case R.id.merged_password:
                FragmentManager fm = getView().getFragmentManager();
                UpdatePasswordDialogFragment dlg = new UpdatePasswordDialogFragment();
                dlg.show(fm, null);
                break;
        }
    }

    public void populateViews(){
        // Returns early if the fragment reference, the context reference, the activity or the view
        // is gone, so a late call touches no dead views.
        if (((WeakReference<?>) getExtendable()).get() == null || getContextReference().get() == null || getActivity() == null || getView() == null){
            return;
        }
        // Accounts marked by the is_social_login preference get the password row hidden.
        getView().getPasswordView().setVisibility(StyleiApplication.getInstance().getPreferences().getBoolean("is_social_login", false) ? View.GONE : View.VISIBLE);
        getView().getNicknameView().setText(profile.getUsername());
        getView().getHometownView().setText(profile.getEmail());
        getView().getBioView().setText(profile.getFullName());
        // An empty phone shows the phone_number placeholder string as the row title instead.
        getView().getRowPrivacy().setEtItemTitle(TextUtils.isEmpty(profile.getPhone()) ?
                getActivity().getString(R.string.phone_number) : profile.getPhone());
        getView().getPrivacyView().setText(profile.getBio());
        if (profile.getDateOfBirth() != -1){
            getView().getDateOfBirthView().setText(DatePickerExtension.formatDate(new Date(profile.getDateOfBirth() * 1000), getActivity()));
        }
        // A gender of "undefined" is treated like an empty one and leaves the field unset.
        if (!TextUtils.isEmpty(profile.getGender()) && !TextUtils.equals(profile.getGender(), "undefined")){
            getView().getGenderView().setText(profile.getGender());
        }

        if (!TextUtils.isEmpty(profile.getPhone())){
            getView().getRowPrivacy().setTvItemTitle(profile.getPhone());
        }
        AvatarImageLoader.getInstance().loadSquare(getActivity(), profile.getAvatar(), getView().getPhotoView().getIvImage());
        clearFieldErrors();
    }

    public void clearFieldErrors(){
        getView().getNicknameView().clearError();
        getView().getHometownView().clearError();
        getView().getPrivacyView().clearError();
    }

    void copyFieldsToProfile(){
        // Without bound views there is nothing to read, so the profile stays as it is.
        if (getView() == null || getView().getNicknameView() == null){
            return;
        }

        profile.setUsername(getView().getNicknameView().getText());
        profile.setEmail(getView().getHometownView().getText());
        profile.setFullName(getView().getBioView().getText());
        profile.setBio(getView().getPrivacyView().getText());

        // Date and gender are only overwritten when the widgets hold a value, so an untouched
        // field keeps the stored one; millis go back to seconds by dividing by 1000.
        if (dateOfBirthWatcher.getDateMillis() != -1){
            profile.setDateOfBirth(dateOfBirthWatcher.getDateMillis() / 1000);
        }
        if (!TextUtils.isEmpty(genderWatcher.getText2())){
            profile.setGender(genderWatcher.getText2());
        }
    }

    void saveProfile(){
        copyFieldsToProfile();
        submitProfile(profile);
    }

    private void uploadAndSaveAvatar(String data) {
        // Avatar updates send a new, otherwise empty Profile carrying only the uploaded URL,
        // separate from the form's profile.
        Profile request = new Profile();
        uploadAvatarFile(data, request);
    }

    public void showAvatarChoice(){
        FragmentManager fm = getView().getFragmentManager();
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        dialog.setListener(this);
        dialog.show(fm, null);
    }

    @Override
    public void onChoice(int id) {
        switch (id){
            case R.id.first_button: {
                // Request code 1 marks a gallery pick in onActivityResult.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                getView().startActivityForResult(photoPickerIntent, 1);
                break;
            }
            case R.id.second_button: {
                // The camera opens only after the permission callback reports CAMERA as held.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
                break;
            }
        }
    }

    private void launchCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no app can handle image capture or the image file cannot be created.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = StyleiApplication.createImageFile(false);
            if (photoFile != null) {
                Uri photoUri;
                // The camera writes into this file, so request code 2 reads the path back from
                // avatarUri rather than from the result intent.
                avatarUri = Uri.fromFile(photoFile).toString();
                photoUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                getView().startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    public void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // picked from the gallery
            case 1:
                CropImageActivity.startCropForResult(getView(), getActivity(), data.getData());
                break;
            // taken with the camera
            case 2:
                if (!TextUtils.isEmpty(avatarUri)) {
                    CropImageActivity.startCropForResult(getView(), getActivity(), Uri.parse(avatarUri));
                }
                break;
            // cropped image is ready
            case 234: {
                if (data.getExtras() == null) {
                    break;
                }
                // The crop result's Uri becomes the avatar to upload and replaces the camera file
                // path.
                avatarUri = data.getExtras().get("activity_key_uri").toString();
                uploadAndSaveAvatar(avatarUri);
                break;
            }
            default:
                break;
        }
    }

    private void uploadAvatarFile(final String data, final Profile request) {
        if (data != null) {
            // The remote name is a UUID without dashes plus "_avatar.jpg", so each upload gets a
            // new key; absolutePath is the URL later sent to the server.
            final String fileName = StorageRegions.buildItemPath(0, UUID.randomUUID().toString().replace("-", "") + "_avatar.jpg");
            final String absolutePath = AlbumRepository.buildAmazonUrl("stylei", fileName);
            AmazonUploadTask amazonTask = new AmazonUploadTask("stylei", fileName, data) {
                @Override
                public void onFinish(Boolean data) {
                    uploadComplete((Boolean) data);
                }

                @Override
                protected ContentInput resolveLocalUri() throws IOException {
                    // Re-reads the image from avatarUri, scaled to fit 512 by 512 with proportions
                    // kept, and uploads it as JPEG at quality 70.
                    Bitmap bitmap = BitmapLoader2.loadBitmap(SettingsEditPresenter.this.getActivity(), Uri.parse(avatarUri), 512, 512, BitmapLoader2.ScaleMode.SAVE_PROPORTIONS);
                    return new ContentInput(new ByteArrayInputStream(NetworkUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 70)), null);
                }

                @Override
                public void onStart() {
                    // Shows the loading state as soon as the upload starts; updateProfile clears
                    // it when the server answers.
                    SettingsEditPresenter.this.refreshContent();
                }

                public void uploadComplete(Boolean data) {
                    request.setAvatar(absolutePath);
                    updateProfile(request, true);
                }
            };
            NetworkExecutor.submit(amazonTask);
        }
    }


    private void submitProfile(Profile data) {
        updateProfile(data, false);
    }

    /**
     * Returns silently when the application has no profile, since its token is needed for either
     * call.
     */
    private void updateProfile(Profile data, final boolean isAvatar) {
        final Profile user = StyleiApplication.getInstance().getProfile2();
        if (user != null){
            // Form checks run only for profile saves: a username is required, and a string stored
            // as the tag of the nickname or email input blocks the save and is shown as the
            // message.
            if (!isAvatar) {
                String username = profile.getUsername();
                String email = profile.getEmail();
                if (TextUtils.isEmpty(username)) {
                    showResourceToastFor(R.string.nickname_hint, Toast.LENGTH_SHORT);
                    return;
                }

                String errorMessage = (String) getView().getNicknameView().getEtInput().getTag();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showTextFor(errorMessage, Toast.LENGTH_SHORT);
                    return;
                }

                // An empty email is rejected only if the stored profile already has one.
                if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(user.getEmail())) {
                    showResourceToastFor(R.string.emptyEmail, Toast.LENGTH_SHORT);
                    return;
                }
                errorMessage = (String) getView().getHometownView().getEtInput().getTag();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showTextFor(errorMessage, Toast.LENGTH_SHORT);
                    return;
                }
            }
            refreshContent();

            Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback = new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                @Override
                public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponse, Response response) {
                    clearContent();
                    // The server's profile replaces the application's copy and is persisted, then
                    // clients are notified with the same code the failure path uses.
                    Profile profile = profileResponse.getData().getProfile();
                    StyleiApplication.getInstance().setProfile(profile);
                    GenericDao.getInstance().save(profile);
                    NotificationManager.notifyClients(524289);
                    // A profile save closes the screen; an avatar change stays and copies the new
                    // avatar into the working profile so a later save keeps it.
                    if (!isAvatar){
                        getActivity().onBackPressed();
                    } else {
                        AvatarImageLoader.getInstance().loadSquare(getActivity(), profile.getAvatar(), getView().getPhotoView().getIvImage());
                        SettingsEditPresenter.this.profile.setAvatar(profile.getAvatar());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    clearContent();
                    NotificationManager.notifyClients(524289);
                    // Clients get the same notification as on success, plus a second one carrying
                    // the network error message.
                    NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                }
            };

            // Profile saves send the whole profile; avatar changes send only the avatar URL to its
            // own endpoint.
            if (!isAvatar) {
                RestClient.updateProfile(user.getToken(),
                        data, callback);
            } else {
                RestClient.updateAvatar(user.getToken(), new UpdateAvatarRequest(data.getAvatar()),
                        callback);
            }
        }
    }
}
