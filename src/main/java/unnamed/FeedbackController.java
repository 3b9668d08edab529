/*
 * Handles the feedback screen's submit and back buttons. It sends the entered title and message to
 * the server and closes the screen once the request ends.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.requests.FeedbackRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.FeedbackResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.fragments.FeedbackFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackController extends BaseController<BaseActivity,FeedbackFragment> implements View.OnClickListener
{

    public FeedbackController(FeedbackFragment viewProvider)
    {
        super(viewProvider);
    }

    @Override
    public void onClick(View v){
        // Dispatches by view id; any other id is ignored.
        switch (v.getId())
        {
            case R.id.sub_action:
                submitFeedback();
                break;
            case R.id.back:
                ((FeedbackFragment)getView()).getActivity().onBackPressed();
                break;

        }
    }

    @Override
    public void unbindView()
    {

    }

    private void submitFeedback()
    {
        // When offline, a toast is shown and nothing is sent.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            showResourceToastFor(R.string.toastNetworkNotConnectedMessage,Toast.LENGTH_SHORT);
            return;
        }
        String title = ((FeedbackFragment)getView()).getTitleField().getText().toString();
        String message = ((FeedbackFragment)getView()).getMessageField().getText().toString();

        // Rejected only when both fields are empty; either one alone is enough to send.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(message))
        {
            showResourceToastFor(R.string.toastFeedbackEmptyMessage,Toast.LENGTH_SHORT);
            return;
        }

        FeedbackRequest request = new FeedbackRequest(title,message);
        // Progress is shown before the request and dismissed in both callbacks.
        getActivity().showProgress();

        RestClient.sendFeedback(StyleiApplication.getInstance().getProfile2().getToken(), request, new Callback<BaseSuccessResponseWrapper<FeedbackResponse>>()
        {
            @Override
            public void success(BaseSuccessResponseWrapper<FeedbackResponse> feedbackBaseSuccessResponseWrapper, Response response)
            {
                getActivity().dismissProgress();
                showResourceToastFor(R.string.toastFeedbackSentMessage,Toast.LENGTH_SHORT);
                ((FeedbackFragment)getView()).getActivity().onBackPressed();
            }

            @Override
            public void failure(RetrofitError error)
            {
                // On failure the screen closes as well, but without the sent toast.
                getActivity().dismissProgress();

                ((FeedbackFragment)getView()).getActivity().onBackPressed();
            }
        });
    }

}
