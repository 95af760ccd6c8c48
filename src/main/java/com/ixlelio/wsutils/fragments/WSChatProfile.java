/*
 * Shows the author of a chat message, with image and screen name, and offers profile and image
 * editing when the logged-in user is that author. The package-level static accessors give
 * WSChatProfileUserCallback read and write access to the current user and the image view.
 * updateUser reloads the user from the server and refreshes the image and name, adding a timestamp
 * query to the image URL so the new picture is fetched. Activity results with request code 203 are
 * passed to the crop result parser.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSProfileActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import cropper.CropResultParser;
import crop.CropUtils;
import androidx.collection.ArrayMap;

import java.util.Date;

public class WSChatProfile extends WSBaseFragment
{
    private ProgressBar mProgressBar;

    private TextView mScreenName;
    private ImageView mUserImage;
    private GNTButton mButtonEditUser;
    private GNTButton mButtonEditUserImage;
    private Message mMessage;
    private User mMe;

    public WSChatProfile()
    {
        //Default Constructor
    }

    public static WSChatProfile newInstance(final Message message)
    {
        WSChatProfile fragment = new WSChatProfile();

        fragment.setMessage(message);

        return fragment;
    }

    /**
     * Package-level static access to the private user field, used by WSChatProfileUserCallback.
     */
    static User getMe(WSChatProfile profile)
    {
        return profile.mMe;
    }

    static void setMe(WSChatProfile profile, User me)
    {
        profile.mMe = me;
    }

    static ImageView getUserImage(WSChatProfile profile)
    {
        return profile.mUserImage;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_profile, container, false);

        try
        {
            // Initialize views
            mUserImage = view.findViewById(WsUtilsViewIds.user_image);
            mScreenName = view.findViewById(WsUtilsViewIds.screen_name);
            ThemeColorUtils.setTitleTextColor(mScreenName);

            mButtonEditUser = view.findViewById(WsUtilsViewIds.edit_user_data_button);
            mButtonEditUserImage = view.findViewById(WsUtilsViewIds.edit_user_image_button);

            // The message author's image and screen name are set only when the message has a
            // non-empty image URL; otherwise the views keep their layout defaults.
            if (mMessage != null && !mMessage.getUserImage().isEmpty())
            {
                Picasso.get().load(mMessage.getUserImage()).into(mUserImage, null);
                mScreenName.setText(mMessage.getUser_From_Screenname());
            }

            // Get me
            WsSession session = WsSession.getInstance();
            // Editing is offered only with an active session and only when the stored user's ID
            // equals the message sender's ID; in that case the user's own screen name replaces the
            // one from the message.
            if (session != null && session.isSessionActive())
            {
                mMe = User.getUser(getContext());
                if (mMe != null && mMe.getId() == mMessage.getUser_Id_From())
                {
                    mButtonEditUser.setVisibility(View.VISIBLE);
                    mButtonEditUserImage.setVisibility(View.VISIBLE);

                    mButtonEditUser.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            // The progress bar is assigned later in onCreateView, so the null
                            // check only matters before that point; onResume hides it again when
                            // the user returns from the profile screen.
                            if (mProgressBar != null)
                            {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            WSProfileActivity.launchProfile(mActivity);
                        }

                    });


                    mButtonEditUserImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            // Starts square cropping from the activity; the result is expected
                            // back through onActivityResult.
                            CropUtils.cropSquareImage(mActivity);
                        }
                    });

                    mScreenName.setText(mMe.getScreenname());
                }
            }

            // Looked up after the listeners are set, so exceptions thrown before this line leave
            // mProgressBar null, which the click handler and onResume both check for.
            mProgressBar = view.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
        {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setMessage(final Message message)
    {
        mMessage = message;
    }

    private void updateUI()
    {
        if (mMe != null)
        {
            // Update's user Image
            if (mUserImage != null)
            {
                // The current time in milliseconds is added as a query value, such as
                // url?tmp=123456, so each call loads a distinct URL and Picasso does not reuse the
                // previously cached image.
                Picasso.get().load(String.format("%s?tmp=%s", mMe.getProfileImage(), new Date().getTime())).into(mUserImage, null);
            }
            // Update's screen name
            if (mScreenName != null)
            {
                AppUtils.setText(mScreenName, mMe.getScreenname());
            }
        }
    }

    public void updateUser()
    {
        ArrayMap<String, String> args = new ArrayMap<>();

        // Asks for the user without posts; the request is skipped entirely when the fragment has
        // no activity.
        args.put("return_posts", "false");
        if (mActivity != null) {
            User.reloadUser(mActivity, args, new ThrowableCallback<User>(){
                @Override
                public void onSuccess(User user)
                {
                    if (user != null)
                    {
                        mMe = user;
                        updateUI();
                        // The activity is told about the reloaded user with action code 9 and an
                        // empty string; on error the UI is redrawn from the previously loaded
                        // user.
                        mActivity.onFragmentActionCallback(9, "", user);
                    }
                }

                @Override
                public void onError(Throwable error)
                {
                    updateUI();
                }
            });
        }
    }
    //<editor-fold desc="Image cropping">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 203 is handled here; every other code goes to the default fragment
        // handling.
        switch (requestCode)
        {
            case 203:
                handleCroppedImage(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void handleCroppedImage(int resultCode, Intent data)
    {
        // The result code is not checked; the intent is passed to the parser as it is.
        CropResultParser.parse(data);
    }
    //</editor-fold>

}
