package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.GenericDaoHelper;
import alex.bobro.genericdao.Scheme;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.AlbumComment;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.ModifyCommentRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.CommentsResponse;
import com.syravo.stylei.model.responses.ModifyCommentResponse;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.dialogs.InputDialogFragment;
import com.syravo.stylei.ui.dialogs.TwoChoiceDialogFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.fragments.ResultsCommentsFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Presenter for an album's comments tab. Comments are fetched page by page over REST and written
 * to the local database. The list shows only what a CursorLoader reads back from that database, so
 * every change reaches the screen through stored rows.
 */
public class ResultsCommentsPresenter extends BaseController<MainVotingPageActivity, ResultsCommentsFragment> implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TwoChoiceDialogFragment.TwoChoiceListener, PaginatedScrollListener.OnLoadMoreListener, DeepLinkHandler.ProfileLinkCallback {

    String albumId;
    PaginatedScrollListener pagination;
    CommentCursorAdapter commentsAdapter;
    private Comment selectedComment;
    private TwoChoiceDialogFragment choiceDialog;
    // Set by a long click so that the following profile callback does not open the profile.
    boolean suppressProfileOpen = false;


    public ResultsCommentsPresenter(ResultsCommentsFragment extendable) {
        super(extendable);
    }


    /**
     * Order matters. albumId must be set before the loader starts, because onCreateLoader uses it
     * as the selection argument. pagination must exist before loadMore reads its limit. The first
     * page starts at offset 0.
     */
    @Override
    public void bindView() {
        super.bindView();
        albumId = getActivity().getAlbum().getId();
        setupPagination();
        initCommentsLoader();
        loadMore(0, pagination.getLoadLimit());
        if (commentsAdapter != null) {
            commentsAdapter.registerObserver();
        }
    }


    @Override
    public void unbindView() {
        if (commentsAdapter != null) {
            commentsAdapter.unregisterObserver();
        }
        getActivity().setKeyboardVisible(getView().getCommentInput(), false);
        // Loader id 3 must match the id used in initCommentsLoader and onCreateLoader.
        getActivity().getSupportLoaderManager().destroyLoader(3);
    }

    private void setupPagination() {
        pagination = new PaginatedScrollListener();
        pagination.setLoadMoreListener(this);
    }


    /**
     * If a loader with id 3 survives from an earlier bind, restart it so onCreateLoader runs again
     * with the current albumId. initLoader would reuse the old loader and its old selection.
     */
    private void initCommentsLoader() {
        Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(3);
        if (loader == null) {
            getActivity().getSupportLoaderManager().initLoader(3, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(3, null, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send_btn:
                // The network check runs before the text is read, so offline taps leave the typed
                // text in place.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showResourceToast(R.string.common_network_not_available);
                    break;
                }
                EditText commentInput = getView().getCommentInput();
                String comment = commentInput.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    showResourceToast(R.string.comment_warn_empty);
                    break;
                }
                getActivity().setKeyboardVisible(commentInput, false);
                // The input is cleared before the repository call. The text is not restored if
                // adding fails.
                commentInput.setText("");
                AlbumRepository.compute().addComment(getActivity().getAlbum(), comment);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter item is the cursor moved to row i. Only a row that converts to a Comment
        // opens a profile.
        if (getActivity()!=null&&!isActivityFinishing(getActivity())) {
            Object comment = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), (Cursor) adapterView.getAdapter().getItem(i), Comment.class);
            if (comment instanceof Comment) {
                openProfile(GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), (Cursor) adapterView.getAdapter().getItem(i), Comment.class).getProfile());
            }
        }
    }

    private void openProfile(Profile profile) {
        getActivity().setKeyboardVisible(getView().getCommentInput(), false);
        getActivity().pushFragment(ProfileFragment.newInstance(profile), true);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        pagination.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * The edit/delete dialog is offered only when the comment's profile id equals the logged-in
     * profile id. suppressProfileOpen is set on any long click while the activity is alive, even
     * for other users' comments.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (getActivity() != null && getView() != null && !isActivityFinishing(getActivity())) {
            Object comment = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), (Cursor) adapterView.getAdapter().getItem(i), Comment.class);
            if (comment instanceof Comment) {
                selectedComment = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), (Cursor) adapterView.getAdapter().getItem(i), Comment.class);
                if (selectedComment.getProfile().getId().equals(StyleiApplication.getApp().getProfile2().getId())) {
                    final FragmentManager fragmentManager = getView().getFragmentManager();
                    choiceDialog = new TwoChoiceDialogFragment();
                    choiceDialog.setListener(this);
                    choiceDialog.show(fragmentManager, null);
                }
            }
            suppressProfileOpen = true;
        }
        // Returning true consumes the long click, so the list does not also deliver an item click.
        return true;
    }

    /**
     * Edit path. selectedComment is the comment from the most recent long click. The input dialog
     * starts with its current text.
     */
    @Override
    public void onFirstChoice() {
        hideProgress();
        choiceDialog.dismiss();
        FragmentManager fragmentManager = getView().getFragmentManager();
        final InputDialogFragment dialog = new InputDialogFragment();
        dialog.setInitialText(selectedComment.getContent());
        dialog.setMessage(getActivity().getResources().getString(R.string.comment_edit));
        dialog.show(fragmentManager, null);
        dialog.setDismissListener(new InputDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        dialog.setInputListener(new InputDialogFragment.InputListener() {
            @Override
            public void onInput(final EditText et) {
                if (isActivityFinishing(getActivity())) return;
                String comment = et.getText().toString();
                saveCommentEdit(comment, dialog);
            }
        });
    }


    /**
     * On success, the content returned by the server is stored, not the typed text. On failure the
     * input dialog stays open, and the error is posted to NotificationManager clients.
     */
    private void saveCommentEdit(final String comment, final InputDialogFragment dialog) {
        showProgress();
        ModifyCommentRequest request = new ModifyCommentRequest(selectedComment.getId(), comment);
        RestClient.modifyComment(StyleiApplication.getApp().getProfile2().getToken(), selectedComment.getId(), request, new Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<ModifyCommentResponse> modifyCommentResponseBaseSuccessResponseWrapper, Response response) {
                onModifySuccess(modifyCommentResponseBaseSuccessResponseWrapper, response);
            }

            public void onModifySuccess(BaseSuccessResponseWrapper<ModifyCommentResponse> baseSuccessResponseWrapper, Response response) {
                hideProgress();
                dialog.dismiss();
                // The dialog is dismissed whether or not an activity is attached. The local row is
                // written only while one is.
                if (getActivity() != null) {
                    AlbumComment albumComment = baseSuccessResponseWrapper.getData().getAlbumComment();
                    selectedComment.setContent(albumComment.getContent());
                    GenericDao.getInstance().save(selectedComment);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                hideProgress();

            }
        });
    }

    @Override
    public void onSecondChoice() {
        if (isActivityFinishing(getActivity())) return;
        deleteComment();
    }

    /**
     * On success, the comment is removed from the local database (which updates the list) and from
     * the album's in-memory comment list. On failure only the progress is hidden, and the comment
     * stays.
     */
    private void deleteComment() {
        showProgress();
        RestClient.deleteCommentById(StyleiApplication.getApp().getProfile2().getToken(), selectedComment.getId(), new Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<BaseSuccessResponse> baseSuccessResponseBaseSuccessResponseWrapper, Response response) {
                onDeleteSuccess(baseSuccessResponseBaseSuccessResponseWrapper, response);
            }

            public void onDeleteSuccess(BaseSuccessResponseWrapper<BaseSuccessResponse> baseSuccessResponseWrapper, Response response) {
                GenericDao.getInstance().delete(selectedComment);
                getActivity().getAlbum().getComments().remove(selectedComment);
                hideProgress();
            }


            @Override
            public void failure(RetrofitError error) {
                hideProgress();
            }
        });
    }

    /**
     * Fetched comments are saved, not shown directly; they appear through the loader. A failed
     * page is ignored, and nothing here retries it.
     */
    @Override
    public void loadMore(int offset, int limit) {
        RestClient.getComments(StyleiApplication.getApp().getProfile2().getToken(), albumId, limit, offset, new Callback<BaseSuccessResponseWrapper<CommentsResponse>>() {
            @Override
            public void success(BaseSuccessResponseWrapper<CommentsResponse> commentsResponseBaseSuccessResponseWrapper, Response response) {
                onCommentsLoaded(commentsResponseBaseSuccessResponseWrapper, response);
            }

            public void onCommentsLoaded(BaseSuccessResponseWrapper<CommentsResponse> baseSuccessResponseWrapper, Response response) {
                if (pagination != null) {
                    List<Comment> comments = baseSuccessResponseWrapper.getData().getComments();
                    int loaded = comments.size();
                    GenericDao.getInstance().saveCollection(comments);
                    if (loaded > 0) {
                        // The position becomes the createdAt of the last comment in the page.
                        // createdAt must be a numeric string, or Long.parseLong throws. An empty
                        // page leaves the position unchanged but still reports 0 loaded.
                        String createdAt = comments.get(loaded - 1).getCreatedAt();
                        pagination.setPosition(Long.parseLong(createdAt));
                    }
                    pagination.onLoadFinished(loaded);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Only id 3 yields a loader; any other id returns null. Rows are filtered by album and ordered
     * oldest first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (i) {
            case 3:
                loader = new CursorLoader(
                        getActivity(),
                        Scheme.getSchemeInstance(Comment.class).getUri(getActivity()),
                        null,
                        "comments_albums_id = ?",
                        new String[]{albumId},
                        "comments_createdAt asc"
                );
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onCursorLoaded(loader, cursor);
    }

    /**
     * The first cursor creates the adapter, and later cursors are swapped in. swapCursor leaves
     * closing the old cursor to the loader.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (getView() != null && getActivity() != null) {
            if (getView().getListView().getAdapter() == null) {
                commentsAdapter = new CommentCursorAdapter(getActivity(), cursor, this);
                getView().getListView().setAdapter(commentsAdapter);
            } else {
                ((CursorAdapter) getView().getListView().getAdapter()).swapCursor(cursor);
            }
        }
    }

    /**
     * Dropping the cursor here keeps the adapter from reading a cursor the loader is about to
     * close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (getView() != null && getView().getListView().getAdapter() != null) {
            ((CursorAdapter) getView().getListView().getAdapter()).swapCursor(null);
        }
    }


    /**
     * The flag is cleared after every callback, so one long click suppresses exactly one profile
     * opening.
     */
    @Override
    public void onProfileLoaded(Profile profile) {
        if (!suppressProfileOpen) {
            getActivity().pushFragment(ProfileFragment.newInstance(profile, true), true);
        }
        suppressProfileOpen = false;
    }


}
