/*
 * Drives the people-search screen. A paged user search fills a profile list shown through an
 * avatar adapter, and recommended users are loaded into the list view while no profiles are held.
 * bindView creates the pagination helper and the adapter and registers for notifications, so it
 * must run before searchUsers or clearResults; unbindView unregisters. Scrolling feeds the
 * pagination helper, which asks for further pages of the current query. Follow taps from the
 * adapter and follow notifications from elsewhere both change the flags on the stored profiles and
 * then refresh the adapter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.PaginationHelper;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.FindUserResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.fragments.ExplorePeopleFragment;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExplorePeopleController extends BaseController<HomeScreenActivity,ExplorePeopleFragment> implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,NotificationManager.Client,ProfileAvatarAdapter.ProfileClickListener
{
    ProfileAvatarAdapter profileAdapter;
    /**
     * Given to the adapter at construction; every change to this list, or to a profile in it, is
     * followed by notifyDataSetChanged.
     */
    public List<Profile> profiles = new ArrayList<Profile>();
    /**
     * The query being paged. A different query passed to searchUsers restarts paging, and an empty
     * one stops further page loads.
     */
    String searchQuery;

    PaginationHelper pagination;
    public ExplorePeopleController(ExplorePeopleFragment viewProvider)
    {
        super(viewProvider);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        // Recreated on every bind, so paging state starts over after a rebind.
        pagination = new PaginationHelper(4,50)
        {
            @Override
            public void onLoadMore(int offset,int limit)
            {
                // Pages are fetched only while a query is active. The helper's (offset, limit)
                // order is swapped to fit searchUsers(query, limit, offset).
                if(!TextUtils.isEmpty(searchQuery))
                    searchUsers(searchQuery, limit, offset);
            }
        };
        // Kept across binds so that the adapter and the profiles it shows survive a view rebind.
        if(profileAdapter == null)
        {
            profileAdapter = new ProfileAvatarAdapter(getActivity(),profiles,this);
        }
        if(profiles.isEmpty())
        {
            // With no results yet, recommended users load first, and the profile adapter is
            // attached only after they finish, unless the list already has an adapter.
            RecommendedUserViews.getInstance().loadRecommendedUsers(((ExplorePeopleFragment)getView()).peopleList,getContextReference(),(WeakReference)getExtendable(),new RecommendedUserViews.LoadListener()
            {
                @Override
                public void onLoaded()
                {
                    if(((ExplorePeopleFragment)getView()).peopleList.getAdapter() == null)
                        ((ExplorePeopleFragment)getView()).peopleList.setAdapter(profileAdapter);
                }
            });

        }
        else
        {
            // Existing results: the adapter is attached again only if the list view has none.
            if(((ExplorePeopleFragment)getView()).peopleList.getAdapter() == null)
                ((ExplorePeopleFragment)getView()).peopleList.setAdapter(profileAdapter);

        }

        NotificationManager.registerClient(this);
    }

    /**
     * Binds again only when fresh is false; a true value leaves the current state as it is.
     */
    public void rebind(boolean fresh)
    {
        if(!fresh)
            bindView();
    }

    /**
     * Also empties the query, so the next searchUsers call with any non-empty query counts as new
     * and resets paging.
     */
    public void clearResults(){
        profiles.clear();
        profileAdapter.notifyDataSetChanged();
        searchQuery = "";
    }

    @Override
    public void unbindView(){
        NotificationManager.unregisterClient(this);
    }

    public void searchUsers(String query,int limit,int offset)
    {
        // When offline, nothing changes: no query switch, no request.
        if(checkNetworkUnavailable(getActivity()))
            return;

        // A new query resets paging, marks a load in flight and drops the old results before the
        // request is sent. The same query keeps the rows already shown and appends the next page
        // at the given offset.
        if(!TextUtils.equals(query,searchQuery)) {
            searchQuery = query;
            pagination.reset();
            pagination.setLoading(true);
            profiles.clear();
            profileAdapter.notifyDataSetChanged();
        }
        refreshContent();
        RestClient.getService().findUser(StyleiApplication.getInstance().getProfile2().getToken(), "login", query, String.valueOf(limit), String.valueOf(offset), new Callback<BaseSuccessResponseWrapper<FindUserResponse>>()
        {

            @Override
            public void success(BaseSuccessResponseWrapper<FindUserResponse> findUserResponseBaseSuccessResponseWrapper, Response response)
            {
                if(((ExplorePeopleFragment)getView()).peopleList.getAdapter() == null)
                    ((ExplorePeopleFragment)getView()).peopleList.setAdapter(profileAdapter);

                FindUserResponse response1 = findUserResponseBaseSuccessResponseWrapper.getData();
                // Results are appended. The recommended-users view is reset once real profiles
                // exist and that view has loaded.
                profiles.addAll(response1.getProfile());
                if(!profiles.isEmpty() && RecommendedUserViews.getInstance().isLoaded())
                    RecommendedUserViews.getInstance().reset();
                profileAdapter.notifyDataSetChanged();

                // Reports the page size so the helper can judge whether more pages remain.
                pagination.onLoadFinished(response1.getProfile().size());

                clearContent();
                // Hides the soft keyboard if a view still holds focus after typing the query.
                View currentFocus = getActivity().getCurrentFocus();
                if(currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Tells the helper the load ended, with no size, then sends the error message to
                // notification clients.
                pagination.onLoadFinished();
                clearContent();
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter item at the position is cast to Profile; the profile screen opens only when
        // the fragment has a holder.
        Profile p = (Profile)parent.getItemAtPosition(position);
        HolderFragment holder = ((ExplorePeopleFragment)getView()).getHolder();
        if(holder != null)
            holder.showFragment(ProfileFragment.newInstance(p,true));
    }

    @Override
    public void handleNotificationMessage(int messageId,int arg1,int arg2, Object obj)
    {
        // follow state of a profile changed: update the matching entry
        switch (messageId)
        {
            case 65540:
            case 65537:
                boolean isFollow = messageId == 65540;
                String profileId = (String)obj;
                // Only the first profile with a matching id is updated; the adapter is refreshed
                // even if none matched.
                for(Profile p:profiles)
                {
                    if(TextUtils.equals(profileId, p.getId())) {
                        p.setIsFollowedByMe(isFollow ? "0" : "1");
                        break;
                    }
                }
                profileAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProfileClick(Profile profile)
    {
        // Offline taps change nothing.
        if(checkNetworkUnavailable(getActivity()))
            return;
        // The flag is flipped before the request so the row shows the new state at once;
        // FollowCallback handles the outcome.
        if(!FollowManager.isFollowedByMe(profile))
        {
            profile.setIsFollowedByMe("1");
            FollowManager.getInstance().follow(profile, new FollowCallback());
        }
        else
        {
            profile.setIsFollowedByMe("0");
            FollowManager.getInstance().unfollow(profile, new FollowCallback());
        }
        profileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Only forwards the scroll to the helper, which decides when to call onLoadMore.
        pagination.onScroll(firstVisibleItem,visibleItemCount,totalItemCount);
    }
}
