/*
 * Runs the picture-picking screen: a three-page pager of library, camera and online results, kept
 * in step with a tab strip, plus an action bar with cancel and confirm. Choosing a tab moves the
 * pager, and a page change selects the matching tab. The confirm button is hidden on the camera
 * page. Confirm takes the current page's selected URIs and finishes with them as the result, while
 * a camera shot opens PhotoFragment instead. The image limit given to createIntent is read in
 * onCreate and returned by getAvailableImages.
 */
package com.syravo.stylei.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.fragments.BaseFragment;
import com.syravo.stylei.ui.fragments.CameraFragment;
import com.syravo.stylei.ui.fragments.GalleryFragment;
import com.syravo.stylei.ui.fragments.GoogleImagesFragment;
import com.syravo.stylei.ui.fragments.PhotoFragment;
import com.syravo.stylei.ui.view.TabView;

import java.util.List;

import android.support.v7.app.ActionBar;
import unnamed.CameraPresenter;

public class CameraActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TabView.TabSelectedListener {

	@Bind(R.id.vp)
	ViewPager viewPager;

	@Bind(R.id.tab_view)
	TabView tabView;

	/**
	 * Created in the constructor, bound in onCreate once the views exist, and unbound in
	 * onDestroy.
	 */
	final CameraPresenter presenter;

	public static Intent createIntent(Context context, int availableImages){
		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra("bundle_key_available_images", availableImages);
		return intent;
	}

	public CameraActivity() {
		presenter = new CameraPresenter(this);
	}

	public int getAvailableImages(){
		return availableImages;
	}

	private int availableImages;

	@Override
	protected int getContainerId() {
		return R.id.container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera);
		ButterKnife.bind(this);

		// Falls back to 20 when the intent carries no limit.
		availableImages = getIntent().getIntExtra("bundle_key_available_images", 20);
		presenter.bindView();

		// A new activity instance starts with a null pagerAdapter, so one is built and attached
		// here on every create.
		if (null == pagerAdapter) {
			pagerAdapter = new CameraPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}

		ActionBar controller = getSupportActionBar();
		controller.setDisplayShowTitleEnabled(false);
		controller.setDisplayShowHomeEnabled(false);
		controller.setDisplayShowCustomEnabled(true);

		controller.setCustomView(R.layout.controls_camera);
		controller.getCustomView().findViewById(R.id.camera_ctrl_cancel).setOnClickListener(this);
		confirmButton = (Button) controller.getCustomView().findViewById(R.id.camera_ctrl_confirm);
		confirmButton.setOnClickListener(this);
		// Starts disabled; updateConfirmButton enables it once the current page reports a
		// selection.
		confirmButton.setEnabled(false);

		// The library tab matches page 0, where the pager starts.
		tabView.setSelectedTab(R.id.tab_library);
		tabView.setTabSelectedListener(this);

		viewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unbindView();
	}

	/**
	 * The shot goes to the filter screen first; its Apply returns the filtered photo.
	 */
	public void setResultUri(String uri) {
		Bundle args = new Bundle();
		args.putString("imageUri", Uri.parse(uri).getPath());
		PhotoFragment fragment = new PhotoFragment();
		fragment.setArguments(args);
		pushFragment(fragment, true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.camera_ctrl_cancel:
				onBackPressed();
				break;
			case R.id.camera_ctrl_confirm:
				// The result holds the current page's getSelectedUris in that list's order.
				finishWithUris(((CameraTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).getSelectedUris().toArray(new String[0]));
				break;
		}
	}
	

	protected void finishWithUris(String... uris) {
		Intent data = new Intent();
		// The URIs travel as a String array under extra_image_uris with RESULT_OK.
		data.putExtra("extra_image_uris", uris);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onTabSelected(int tabId) {
		// Tabs map to pages as library 0, camera 1, online 2, the inverse of tabIdForPage.
		switch (tabId) {
			case R.id.tab_camera:
				viewPager.setCurrentItem(1, true);
				confirmButton.setVisibility(View.INVISIBLE);
				break;
			case R.id.tab_library:
				viewPager.setCurrentItem(0, true);
				confirmButton.setVisibility(View.VISIBLE);
				updateConfirmButton();
				break;
			case R.id.tab_online:
				viewPager.setCurrentItem(2, true);
				confirmButton.setVisibility(View.VISIBLE);
				updateConfirmButton();
				break;
		}
	}

	@Override
	public void onTabUnselected(int tabId) {

	}

	@Override
	public void onTabReselected(int tabId) {

	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		tabView.setSelectedTab(tabIdForPage(i));
	}

	/**
	 * Every page other than 0 or 1 maps to the online tab.
	 */
	private int tabIdForPage(int page) {
		switch (page) {
			case 0: {
				return R.id.tab_library;
			}
			case 1: {
				return R.id.tab_camera;
			}
			default: {
				return R.id.tab_online;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	FragmentStatePagerAdapter pagerAdapter;

	Button confirmButton;

	/**
	 * getItem returns one cached fragment per position for the adapter's lifetime, so calls from
	 * this activity read the live page's selection; a position outside 0 to 2 gets a new
	 * GalleryFragment.
	 */
	static class CameraPagerAdapter extends FragmentStatePagerAdapter {

		public CameraPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					if (null == galleryFragment) {
						galleryFragment = new GalleryFragment();
						fragment = galleryFragment;
					} else {
						fragment = galleryFragment;
					}
					break;
				case 1:
					if (null == cameraFragment) {
						cameraFragment = new CameraFragment();
						fragment = cameraFragment;
					} else {
						fragment = cameraFragment;
					}
					break;
				case 2:
					if (null == googleImagesFragment) {
						googleImagesFragment = new GoogleImagesFragment();
						fragment = googleImagesFragment;
					} else {
						fragment = googleImagesFragment;
					}
			}
			return fragment != null ? fragment : new GalleryFragment();
		}

		@Override
		public int getCount() {
			return 3;
		}

		GalleryFragment galleryFragment;
		GoogleImagesFragment googleImagesFragment;
		CameraFragment cameraFragment;

	}

	/**
	 * getSelectedUris drives the confirm button and the result; onFragmentSelected is called
	 * through notifyFragmentSelected.
	 */
	public interface CameraTabFragment {

		public void onFragmentSelected();

		public List<String> getSelectedUris();

	}

	/**
	 * Enables confirm when the current page has at least one selected URI. When the button goes
	 * from disabled to enabled, the other selecting page gets onFragmentSelected: page 2 when the
	 * current one is the gallery, otherwise page 0.
	 */
	public void updateConfirmButton() {

		Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());

		if (fragment instanceof CameraTabFragment) {

			boolean enabled = confirmButton.isEnabled();
			boolean newEnabled = !((CameraTabFragment) fragment).getSelectedUris().isEmpty();

			confirmButton.setEnabled(newEnabled);

			if (!enabled && confirmButton.isEnabled())
				notifyFragmentSelected(fragment instanceof GalleryFragment ? 2 : 0);

		}

	}

	/**
	 * Looks up the cached fragment for position and notifies it only if it implements
	 * CameraTabFragment.
	 */
	private void notifyFragmentSelected(int position){
		Fragment fragment = pagerAdapter.getItem(position);

		if(fragment instanceof CameraTabFragment){
			((CameraTabFragment)fragment).onFragmentSelected();
		}
	}

}
