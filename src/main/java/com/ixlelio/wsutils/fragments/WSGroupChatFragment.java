/*
 * Shows one channel's group chat. onStart checks the session and either shows a login prompt or
 * loads history: from a JSON cache in preferences when offline, otherwise from WsApi.pullChannel.
 * After a pull, a Firebase child listener on messages/<channelId>/ appends live messages through
 * addMessage, which scrolls to the end and re-caches the newest 100 items. Sending goes through
 * checkSession, which may launch login first, then sendMessage posts the text through WSAPI2. The
 * options menu lets the user pick a gallery image as the chat background; static helpers keep its
 * path in shared preferences, and onDestroy detaches the listener and cancels the pending spinner
 * timeout.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ChatAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import androidx.collection.ArrayMap;
import permissions.PermissionHelper;

public class WSGroupChatFragment extends WSBaseFragment {

    private final String TAG = WSGroupChatFragment.class.getCanonicalName();

    /**
     * Prefix of the preference key for the background image path; the helpers below append the
     * package name, so the key is "chat_background" followed by the package name, stored in a
     * preferences file also named after the package.
     */
    private static final String CHAT_BACKGROUND = "chat_background";
    /**
     * Milliseconds (4000) to wait after a pull that returned no messages before the spinner is
     * hidden and the empty view shown; see mChannelIdCallBack.
     */
    private static int DELAY = 4000;
    /**
     * Used in the Firebase path, as the key of the server pull and the post, and in the "chat_"
     * cache key, so it must be set before onCreate.
     */
    private String mChannelId;
    private RelativeLayout mLoginView;
    private EditText mMessageContent;
    private RelativeLayout mChatInputLayout;
    /**
     * The signed-in user handed to ChatAdapter; it may stay null if User.getUser throws in
     * onCreateView, and onStart fills it in later when the adapter has none.
     */
    private User mMe;
    private ProgressWheel mLoadingWheel;
    private GNTRecyclerView mRecyclerView;
    private ChatAdapter mChatAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mEmptyView;
    private DatabaseReference mDatabase;
    /**
     * Created only when a pull yields no messages, and set back to null by removeBackgroundTask,
     * so a non-null value means the spinner timeout may still be pending.
     */
    private Handler mHandler;
    private DefaultSettings mSettings;
    private GNTProgressBar mProgressBar;
    private Gson mGson;
    /**
     * Last list received from the server pull; stays null when the pull returns no objects, which
     * is what starts the spinner timeout.
     */
    private ArrayList<Message> mMessages;
    private ImageView mBackgroundImage;
    private ImageView mButtonSend;
    /**
     * When true, the adapter is told to leave room at the top and the empty view is pushed down by
     * the settings' top margin plus 10.
     */
    private boolean mHasTopMargin = false;


    public WSGroupChatFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    /**
     * Factory that sets the channel id and the top-margin flag before the framework attaches the
     * fragment, so onCreate can build the database path from the id.
     */
    public static WSGroupChatFragment newInstance(String channelId, boolean hasTopMargin) {
        WSGroupChatFragment fragment = new WSGroupChatFragment();
        fragment.setChannelId(channelId);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Stores the absolute path of the chosen background under the package-specific key; commit
     * writes synchronously and returns whether the write succeeded.
     */
    public static boolean saveChatBackground(Context context, File file) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(CHAT_BACKGROUND + context.getPackageName(), file.getAbsolutePath()).commit();
    }

    /**
     * Returns the saved background path, or null when none was saved or reading the preference
     * throws.
     */
    public static String readChatBackground(Context context) {
        String path = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        try {
            path = sharedPreferences.getString(CHAT_BACKGROUND + context.getPackageName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Removes the saved background path; apply writes asynchronously, unlike the commit in
     * saveChatBackground.
     */
    public static void deleteChatBackground(Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().remove(CHAT_BACKGROUND + context.getPackageName()).apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "channel_id" must match the one onCreate reads back when the fragment is
        // recreated.
        outState.putString("channel_id", mChannelId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mSettings = DefaultSettings.getInstance();
            mGson = new Gson();
            if (mChannelId == null && savedInstanceState != null) {
                mChannelId = savedInstanceState.getString("channel_id");
            }
            // The reference path embeds mChannelId, so setChannelId must run before onCreate;
            // newInstance does this, and a fragment recreated by the framework through the empty
            // constructor takes it back from the saved state.
            mDatabase = FirebaseDatabase.getInstance().getReference("messages/" + mChannelId + "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_chat, container, false);
            mLoadingWheel = view.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = view.findViewById(WsUtilsViewIds.recycler_view);
            mBackgroundImage = view.findViewById(WsUtilsViewIds.background_image);
            mEmptyView = view.findViewById(WsUtilsViewIds.empty_view);
            mLoginView = view.findViewById(WsUtilsViewIds.login_view);
            mMessageContent = view.findViewById(WsUtilsViewIds.message_content);
            mMessageContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mChatInputLayout = view.findViewById(WsUtilsViewIds.chat_input_layout);
            mButtonSend = view.findViewById(WsUtilsViewIds.message_send);
            mProgressBar = view.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);
            final Drawable buttonSendDrawable = ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.send_button, null);
            if (mSettings != null && buttonSendDrawable != null) {
                // With the LIGHT color scheme the send icon is tinted with the primary text color,
                // with any other scheme with the text/icons color; MULTIPLY keeps the drawable's
                // shape and shading.
                buttonSendDrawable.setColorFilter((mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.LIGHT) ? mSettings.getSettings().getStyle().getColors().getPrimary_text_color() : mSettings.getSettings().getStyle().getColors().getText_icons_color()), android.graphics.PorterDuff.Mode.MULTIPLY);
                mButtonSend.setBackground(buttonSendDrawable);
            }
            // Attach a new TextWatcher to the EditText
            mMessageContent.addTextChangedListener(mTextWatcher);
            mButtonSend.setOnClickListener(mOnButtonSendClickListener);
            try {
                mMe = User.getUser(getContext());
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mChatAdapter = new ChatAdapter(mActivity, mMe, mHasTopMargin);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mChatAdapter);
            // keep the list scrolled to the last message whenever its layout changes
            mRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
            // Example: if getTopMargin returns 56, the empty view gets a top margin of 66 so it is
            // not hidden behind the top area.
            if (mHasTopMargin && mSettings != null) {
                // Give empty view a top margin
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                int topMargin = mSettings.getTopMargin(mActivity);
                layoutParams.topMargin = topMargin + 10;
                mEmptyView.setLayoutParams(layoutParams);
            }
            WsSession wsSession = WsSession.getInstance();
            // The saved background is applied only with an active session, matching
            // setDefaultView, which hides the background image for logged-out users.
            if (wsSession != null && wsSession.isSessionActive()) {
                setChatBackground();
            }
            return view;
        } catch (Throwable e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            WsSession wsSession = WsSession.getInstance();
            if (wsSession != null) {
                // The session check is asynchronous; the view state is set only once one of the
                // three listener callbacks is invoked.
                wsSession.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isActive() {
                        mLoginView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        // History is loaded only while the adapter is empty, so coming back to a
                        // started fragment that already shows messages does not reload or
                        // duplicate them.
                        if (mChatAdapter != null && mChatAdapter.getAll().size() == 0) {
                            mLoadingWheel.setVisibility(View.VISIBLE);
                            if (mChatAdapter.getMe() == null) {
                                if (getContext() == null) {
                                    return;
                                }
                                mMe = User.getUser(getContext());
                                mChatAdapter.setMe(mMe);
                            }
                            // Without a network connection the list is filled from the preference
                            // cache; with one, it is pulled from the server, whose callback then
                            // attaches the live listener.
                            loadLastMessages(!AppUtils.isNetworkAvailable(getContext()));
                        }
                    }

                    @Override
                    public void noConnection() {

                    }

                    @Override
                    public void isNotActive() {
                        setDefaultView();
                    }
                });
            } else {
                setDefaultView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the child listener and cancelling the timeout keeps neither from touching this
        // fragment's views after it is destroyed.
        if (mDatabase != null) {
            mDatabase.removeEventListener(mChildEventListener);
        }
        removeBackgroundTask();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.camera_menu, menu);
        try {
            MenuItem actionCamera = ThemeColorUtils.adaptSupportActionBarIcon(menu, getContext(), WsUtilsViewIds.action_camera_gallery, R.drawable.icon_gallery);
            ThemeColorUtils.setDrawableColor(getContext(), actionCamera.getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes back; the gallery item first makes sure of a session, launching login if
        // needed and opening the gallery after a successful login. Either way the superclass
        // result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == WsUtilsViewIds.action_camera_gallery) {
            WsSession wsSession = WsSession.getInstance();
            if (wsSession != null) {
                wsSession.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isActive() {
                        checkStoragePermission();
                    }

                    @Override
                    public void isNotActive() {
                        WSLoginActivity.launch(mActivity, new LoginResultListener() {
                            @Override
                            public void onLoggedIn() {
                                checkStoragePermission();
                            }

                            @Override
                            public void onAborted() {

                            }
                        });
                    }

                    @Override
                    public void noConnection() {

                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any returned intent, whatever its request or result code, is passed to handleImage as a
        // picked image.
        if (intent != null) {
            handleImage(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 8 is handled here; when the first permission is granted the
            // gallery opens, and on denial nothing happens.
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Keeps only letters, digits, underscores, and whitespace once a letter, digit or underscore
     * has been accepted; the flag is reset when the field is empty. Example: typing " a b!" into
     * an empty field yields "a b", because the leading space and the "!" are dropped.
     */
    private InputFilter mFilter = new InputFilter() {
        boolean mCanEnterSpace = false;

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (mMessageContent.getText().toString().equals("")) {
                mCanEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            char inputChar;
            for (int i = start; i < end; i++) {
                inputChar = source.charAt(i);
                if (Character.isLetterOrDigit(inputChar) || inputChar == '_') {
                    builder.append(inputChar);
                    mCanEnterSpace = true;
                }
                if (Character.isWhitespace(inputChar) && mCanEnterSpace) {
                    builder.append(inputChar);
                }
            }

            return builder.toString();
        }
    };

    /**
     * Each child added under the channel's message path is read as a Message and appended; an
     * arrival also cancels the pending spinner timeout, since the list is no longer empty.
     */
    private ChildEventListener mChildEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            try {
                Message ch = dataSnapshot.getValue(Message.class);
                addMessage(ch);
                removeBackgroundTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ThrowableCallback<Channel> mChannelIdCallBack = new ThrowableCallback<Channel>() {
        @Override
        public void onSuccess(Channel response) {
            try {
                // A non-empty pull replaces the adapter's contents, jumps to the newest message
                // and refreshes the preference cache.
                if (response != null && response.getObjects().size() > 0) {
                    Logger.info(TAG, response.getObjects().toString());
                    mMessages = response.getObjects();
                    if (mMessages != null && mMessages.size() > 0) {
                        // remove last added item to prevent duplication
                        mMessages.remove(mMessages.size() - 1);
                    }
                    mChatAdapter.clear();
                    mChatAdapter.addAll(mMessages);
                    mChatAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(mMessages.size() - 1);
                    saveLastMessages();
                }
                // The live listener is attached only after the pulled history is in the adapter,
                // so messages that Firebase delivers are appended after it; without a database
                // reference the spinner is just hidden.
                if (mDatabase != null) {
                    mDatabase.addChildEventListener(mChildEventListener);
                } else {
                    mLoadingWheel.setVisibility(View.GONE);
                }
                // if there is no message in the pull, start a timer to hide the loading spinner automatically
                if (mMessages == null || (mMessages != null && mMessages.size() == 0)) {
                    // Create the Handler object
                    mHandler = new Handler();
                    try {
                        // Start the initial runnable task by posting through the handler
                        mHandler.postDelayed(mRunnableCode, DELAY);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLoadingWheel.setVisibility(View.GONE);
                mRecyclerView.setEmptyView(mEmptyView);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
    };

    /**
     * Cache mode reads the list that saveLastMessages wrote under "chat_" plus the channel id and
     * re-adds each entry through addMessage; network mode asks for the channel with its messages
     * included, and the result arrives in mChannelIdCallBack.
     */
    private void loadLastMessages(boolean shouldLoadFromCache) {
        try {
            if (shouldLoadFromCache) {
                String json = mPrefs.getString("chat_" + mChannelId, "");
                Type listType = new TypeToken<ArrayList<Message>>() {
                }.getType();
                ArrayList<Message> messages = mGson.fromJson(json, listType);
                for (Message message : messages) {
                    addMessage(message);
                }
            } else {
                ArrayMap<String, String> requestParams = new ArrayMap<>();
                requestParams.put("includemessages", "true");
                requestParams.put("colors", "");
                WsApi.pullChannel(getContext(), mChannelId, requestParams, mChannelIdCallBack, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches at most the newest 100 adapter items. Example: with 130 items, min is 30 and indices
     * 30 to 129 are saved; with 40 items, min is -10, clamped to 0, so all 40 are saved.
     */
    private void saveLastMessages() {
        try {
            ArrayList<Message> messages = new ArrayList<>();
            int min = mChatAdapter.getItemCount() - 100;
            int max = mChatAdapter.getItemCount();
            if (min < 0) {
                min = 0;
            }
            for (int i = min; i < max; i++) {
                // skip messages whose sender id is -1
                if (((Message) mChatAdapter.get(i)).getUser_Id_From() != (-1)) {
                    messages.add(((Message) mChatAdapter.get(i)));
                }
            }
            // Stored as a Gson JSON array under "chat_" plus the channel id, the same key
            // loadLastMessages reads in cache mode.
            mPrefs.edit().putString("chat_" + mChannelId, mGson.toJson(messages, new TypeToken<ArrayList<Message>>() {
            }.getType())).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one message, makes the list visible and re-caches after every insertion; the spinner
     * is hidden even when no adapter exists yet.
     */
    private void addMessage(Message message) {
        if (mChatAdapter != null) {
            mChatAdapter.add(message);
            mChatAdapter.notifyItemInserted(mChatAdapter.getItemCount());
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mChatAdapter.getAll().size() > 0) {
                try {
                    // The scroll is posted 200 ms later on the window's handler so it runs after
                    // the insertion is laid out; if posting throws, the list scrolls at once
                    // instead.
                    mActivity.getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                }
                saveLastMessages();
            }
        }
        mLoadingWheel.setVisibility(View.GONE);
    }

    private Runnable mRunnableCode = new Runnable() {
        @Override
        public void run() {
            // This runs on the main thread's Handler.
            // hide the loading spinner and show the empty view
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
    };

    /**
     * Cancels the pending spinner timeout and drops the handler, so later calls do nothing until a
     * new empty pull creates another handler.
     */
    private void removeBackgroundTask() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableCode);
            mHandler = null;
        }
    }

    /**
     * Example: when the keyboard opens and the list shrinks, the list is scrolled back to index
     * size - 1, the newest message.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mRecyclerView.scrollToPosition(mChatAdapter.getAll().size() - 1);
        }
    };

    private View.OnClickListener mOnButtonSendClickListener = new View.OnClickListener() {
        private void postMessage() {
            if (mMessageContent.getText().toString().equals("")) {

            }
        }

        @Override
        public void onClick(View view) {
            postMessage();
            checkSession();
        }
    };

    private void checkSession() {
        // No network shows a toast and sends nothing; a missing or inactive session launches login
        // and shows the spinner instead of sending.
        if (AppUtils.isNetworkAvailable(getContext())) {
            WsSession wsSession = WsSession.getInstance();
            if (wsSession != null) {
                wsSession.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isActive() {
                        sendMessage();
                    }

                    @Override
                    public void noConnection() {

                    }

                    @Override
                    public void isNotActive() {
                        WSLoginActivity.launch(mActivity);
                        mLoadingWheel.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                WSLoginActivity.launch(mActivity);
                mLoadingWheel.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showToast(getContext(), getResources().getString(StringResources.no_connected), Toast.LENGTH_LONG);
        }
    }

    private void sendMessage() {
        // Accepts 1 to 1000 characters inclusive; for example 1001 characters shows the too-long
        // toast, and an empty field shows the enter-message toast.
        if (mMessageContent.getText().length() > 0 && mMessageContent.getText().length() <= 1000) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The click listener is removed while the post is in flight so repeated taps cannot
            // send twice; both callbacks restore it.
            mButtonSend.setOnClickListener(null);
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            requestParams.put("channel", mChannelId);
            requestParams.put("description", mMessageContent.getText().toString());
            // The text is passed both as an argument and as the "description" parameter; the sent
            // message is not added to the list here, which grows only through addMessage.
            WSAPI2.postMessage(getContext(), mChannelId, mMessageContent.getText().toString(), "", "", requestParams, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mMessageContent.setText("");
                    mButtonSend.setOnClickListener(mOnButtonSendClickListener);
                }

                @Override
                public void onError(VolleyError error) {
                    // With a non-null error the field is cleared and the button re-enabled as on
                    // success; with a null error the progress bar and the missing listener stay as
                    // they are.
                    if (error != null) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mMessageContent.setText("");
                        mButtonSend.setOnClickListener(mOnButtonSendClickListener);
                        error.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToast(getContext(), mMessageContent.getText().length() > 1000 ? getString(StringResources.message_too_long) : getString(StringResources.enter_message), Toast.LENGTH_LONG);
        }
    }

    /**
     * When the permission is missing, the request's answer comes back through
     * onRequestPermissionsResult, which opens the gallery on a grant.
     */
    private void checkStoragePermission() {
        if (PermissionHelper.isPermissionGranted(mActivity, 8)) {
            openGallery();
        } else {
            PermissionHelper.requestStorageReadPermission(mActivity);
        }
    }

    /**
     * Logged-out state: only the login prompt stays visible, and tapping it launches login and
     * shows the spinner until the session state changes.
     */
    private void setDefaultView() {
        mLoginView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingWheel.setVisibility(View.GONE);
        mBackgroundImage.setVisibility(View.GONE);
        mLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WSLoginActivity.launch(mActivity);
                mLoadingWheel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the saved background file into the background image; a null or empty path leaves the
     * image as it is.
     */
    private void setChatBackground() {
        try {
            String path = readChatBackground(getContext());
            if (path != null && !path.isEmpty()) {
                File chatFile = new File(path);
                Picasso.get().load(chatFile).into(mBackgroundImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openGallery() {
        // The pick intent points at the public Pictures directory and restricts it to images; the
        // chooser is started from the host activity with request code 11.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Select image"), 11);
    }

    /**
     * Resolves a content URI to a file path: without a cursor the URI's own path is used,
     * otherwise the DATA column of the first row is read and the cursor closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result = null;
        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Saves the picked image's file path for later launches, shows it right away through Picasso
     * from the URI, and returns the list to its newest message; any failure shows the default
     * error toast.
     */
    private void handleImage(Intent result) {
        try {
            saveChatBackground(getContext(), new File(getRealPathFromURI(result.getData())));
            Picasso.get().load(result.getData()).into(mBackgroundImage);
            if (mChatAdapter != null && mChatAdapter.getAll().size() > 0) {
                mRecyclerView.scrollToPosition(mChatAdapter.getAll().size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), AppUtils.getPoliteText(getContext(), StringResources.polite_default_error_message, StringResources.default_error_message), Toast.LENGTH_LONG);
            }
        }
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }
}
