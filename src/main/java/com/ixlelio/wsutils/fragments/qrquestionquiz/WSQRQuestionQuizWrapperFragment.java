/*
 * Runs a QR station quiz. onCreate loads the stations under a fixed parent content into mQuizData
 * and then refreshes points. Scanning a station's code picks a random question with shuffled
 * answers; choosing one of the four answer views submits it and shows a success or error popup,
 * and the popup's OK button hides it and reloads points. Each points reload rebuilds
 * answeredContentIds, which blocks answering a station twice, and mContentsPoints, which is passed
 * to the redeem screen; the redeem result triggers another reload. View changes from scanner and
 * network callbacks go through posts to the main looper, and the static methods only forward to
 * the private handlers.
 */
package com.ixlelio.wsutils.fragments.qrquestionquiz;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.vision.barcode.Barcode;
import com.ixlelio.gntutils.ChatCloseListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.location.ListenerForwarder;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.ClickDispatcher2;
import com.ixlelio.wsutils.ViewClickRouter;
import com.ixlelio.wsutils.adapter.viewholder.RoutingClickListener;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.ChallengeResultHandler;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.objects.QRQuizData;
import com.ixlelio.wsutils.objects.QuizResponse;
import androidx.collection.ArrayMap;




import java.util.ArrayList;

public class WSQRQuestionQuizWrapperFragment extends WSBaseFragment {
    /**
     * Latest points from the server, handed to the redeem screen; null until the first points call
     * succeeds.
     */
    ContentsPoints mContentsPoints;
    /**
     * Answers of the question on screen, indexed 0 to 3 to match answer views A to D; set by a
     * station scan and cleared after submitting.
     */
    ArrayList<QRQuizData.QRQuizAnswer> mCurrentAnswers;
    /**
     * Question on screen; its contentId is sent together with the chosen answer.
     */
    QRQuizData.QRQuizQuestion mCurrentQuestion;
    protected WSInternQRScanner mQRScanner;
    /**
     * Null until getContent succeeds; while it is null, every scan ends in the invalid-code popup.
     */
    QRQuizData mQuizData;
    private View mView;
    /**
     * Wrapper of the scanner preview, shown while scanning and hidden by hideQRScanner or a back
     * press.
     */
    private ViewGroup qrView;
    /**
     * Content ids that already have points, rebuilt on each points refresh; a station whose
     * contentId is listed shows the already-answered popup instead of a question.
     */
    ArrayList<String> answeredContentIds = new ArrayList<>();
    /**
     * registerForActivityResult has to be called before the fragment is created, which a field
     * initializer guarantees.
     */
    ActivityResultLauncher redeemLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChallengeResultHandler(this, 1));

    // Invoked by the task that removeQRScanner() posts to the main thread.
    public static void dismissScanner(WSQRQuestionQuizWrapperFragment fragment) {
        fragment.hideQRScanner();
    }

    // Loads the quiz stations from their parent content.
    private void getContent() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // The same parent id is passed as the call argument and as the "id" parameter, with
        // subcontent requested.
        requestParams.put("id", "30954");
        requestParams.put("subcontent", "true");
        WSAPI2.getSubcontentsOf(this.mActivity, "30954", requestParams, new VolleyCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                // Points are first fetched here, once the stations have loaded; a load error is
                // only logged and leaves mQuizData null.
                WSQRQuestionQuizWrapperFragment.this.mQuizData = new QRQuizData(content);
                WSQRQuestionQuizWrapperFragment.refreshPoints(WSQRQuestionQuizWrapperFragment.this);
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.error("error", volleyError);
            }
        });
    }

    public static void onPopupOkClicked(WSQRQuestionQuizWrapperFragment fragment, View view) {
        fragment.handlePopupOk(view);
    }

    public static void onStationScanned(WSQRQuestionQuizWrapperFragment fragment, String scannedCode) {
        fragment.handleStationScan(scannedCode);
    }

    public static void onRedeemClicked(WSQRQuestionQuizWrapperFragment fragment, View view) {
        fragment.handleRedeemClick(view);
    }

    public static void showQuestionForStation(WSQRQuestionQuizWrapperFragment fragment, QRQuizData.QRQuizStation station) {
        fragment.handleStationFound(station);
    }

    private void handleRedeemClick(View view) {
        WSFragmentActivity.launchQRQuestionQuizRedeemFragment(this.redeemLauncher, this.mActivity, this.mContentsPoints);
    }

    private void handleScanClick(View view) {
        startBarCodeReader();
    }

    private void handlePopupOk(View view) {
        popupOKButtonPressed();
    }

    private void hideQRScanner() {
        if (this.mQRScanner != null) {
            this.mQRScanner.stop();
            this.mQRScanner = null;
            this.qrView.setVisibility(View.GONE);
        }
    }

    private void handleAnswerClick(final int answerIndex, View view) {
        // Posted to the main looper so that submitAnswer's view changes run on the UI thread.
        new Handler(this.mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WSQRQuestionQuizWrapperFragment.this.submitAnswer(answerIndex);
            }
        });
    }

    // Sends the chosen answer and returns to the main view.
    private void submitAnswer(int answerIndex) {
        // answerIndex 0 to 3 matches the index each answer view was registered with in
        // onCreateView, which is also the order of mCurrentAnswers.
        QRQuizData.QRQuizAnswer chosenAnswer = this.mCurrentAnswers.get(answerIndex);
        Logger.debug(chosenAnswer.answer);
        WSAPI2.checkQuizAnswer(this.mActivity, this.mCurrentQuestion.contentId, chosenAnswer.answer, new ArrayMap<>(), new VolleyCallback<QuizResponse>() {
            @Override
            public void onSuccess(QuizResponse quizResponse) {
                String message;
                Boolean isCorrect;
                // A server error takes precedence and shows its first message as a failure.
                // Otherwise, added points above zero count as correct and zero counts as wrong.
                // For example, an empty error list with 10 added points shows right_answer with
                // the OK icon.
                if (quizResponse.getErrors().size() > 0) {
                    message = quizResponse.getErrors().get(0);
                    isCorrect = Boolean.FALSE;
                } else if (quizResponse.getAddedPoints() > 0) {
                    message = WSQRQuestionQuizWrapperFragment.this.getString(StringResources.right_answer);
                    isCorrect = Boolean.TRUE;
                } else {
                    message = WSQRQuestionQuizWrapperFragment.this.getString(StringResources.sorry_wrong_answer);
                    isCorrect = Boolean.FALSE;
                }
                WSQRQuestionQuizWrapperFragment.displayPopUp(WSQRQuestionQuizWrapperFragment.this, isCorrect, message);
                Logger.debug(quizResponse.toString());
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.debug("Answer error");
            }
        });
        // These steps run as soon as the request is queued, without waiting for the reply, so the
        // main view is back while the result popup is still pending.
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizquestionwrapper).setVisibility(View.GONE);
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizmainwrapper).setVisibility(View.VISIBLE);
        removeQRScanner();
        // Cleared so the next question can only come from a new station scan.
        this.mCurrentAnswers = null;
    }

    private void handleRedeemResult(ActivityResult activityResult) {
        updatePoints();
    }

    private void handleStationFound(QRQuizData.QRQuizStation station) {
        Logger.debug("RIGHT QR CODE for Station: " + station.title);
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizquestionwrapper).setVisibility(View.VISIBLE);
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizmainwrapper).setVisibility(View.GONE);
        removeQRScanner();
        // The labels are filled only when the question has exactly four answers, one per answer
        // view; otherwise the question view keeps whatever text it held before.
        if (this.mCurrentAnswers.size() == 4) {
            ((TextView) this.mView.findViewById(WsUtilsViewIds.qrquestionquizquestionwrappertopview)).setText(this.mCurrentQuestion.question);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.answerARight)).setText(this.mCurrentAnswers.get(0).answer);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.answerBRight)).setText(this.mCurrentAnswers.get(1).answer);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.answerCRight)).setText(this.mCurrentAnswers.get(2).answer);
            ((TextView) this.mView.findViewById(WsUtilsViewIds.answerDRight)).setText(this.mCurrentAnswers.get(3).answer);
        }
    }

    // Matches the scanned code against the station entry keys.
    private void handleStationScan(String scannedCode) {
        Boolean stationFound = Boolean.FALSE;
        // The mQuizData null check is part of the loop condition, so an unloaded quiz simply finds
        // no match.
        for (int i = 0; this.mQuizData != null && i < this.mQuizData.stations.size(); i++) {
            final QRQuizData.QRQuizStation station = this.mQuizData.stations.get(i);
            // Every station is compared, not only the first match. If two stations share a key,
            // each one sets the current question and posts its own display, and the last match's
            // question and answers stay in the fields.
            if (station.entryKey.equals(scannedCode)) {
                stationFound = Boolean.TRUE;
                // A station counts as answered once its contentId appears in the list filled by
                // updatePoints, so the result depends on the latest points refresh.
                if (this.answeredContentIds.contains(station.contentId)) {
                    removeQRScanner();
                    showPopUp(Boolean.FALSE, getString(StringResources.allready_answered));
                } else {
                    // The question and its answer order are fixed here, before the post, so the
                    // posted display and a later submitAnswer use the same list.
                    this.mCurrentQuestion = station.getRandomQuestion();
                    this.mCurrentAnswers = this.mCurrentQuestion.getShuffledAnswers();
                    // The question view is updated from a task posted to the main looper, and
                    // handleStationFound also removes the scanner there.
                    new Handler(this.mActivity.getMainLooper()).post(() -> showQuestionForStation(this, station));
                }
            }
        }
        if (stationFound.booleanValue()) {
            return;
        }
        // Reached when no station's entry key equals the scanned text, or when mQuizData has not
        // loaded.
        showPopUp(Boolean.FALSE, getString(StringResources.qr_code_not_valid));
    }

    public static void onRedeemResult(WSQRQuestionQuizWrapperFragment fragment, ActivityResult activityResult) {
        fragment.handleRedeemResult(activityResult);
    }

    public static void onScanClicked(WSQRQuestionQuizWrapperFragment fragment, View view) {
        fragment.handleScanClick(view);
    }

    public static WSQRQuestionQuizWrapperFragment newInstance() {
        return new WSQRQuestionQuizWrapperFragment();
    }

    public static void onAnswerClicked(WSQRQuestionQuizWrapperFragment fragment, int answerIndex, View view) {
        fragment.handleAnswerClick(answerIndex, view);
    }

    private void popupOKButtonPressed() {
        // Hiding the popup also reloads points, so a correct answer's points and its station's
        // answered state appear only after OK.
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizinfopopup).setVisibility(View.GONE);
        updatePoints();
    }

    public static View getRootView(WSQRQuestionQuizWrapperFragment fragment) {
        return fragment.mView;
    }

    public static void displayPopUp(WSQRQuestionQuizWrapperFragment fragment, Boolean isSuccess, String message) {
        fragment.showPopUp(isSuccess, message);
    }

    public static void refreshPoints(WSQRQuestionQuizWrapperFragment fragment) {
        fragment.updatePoints();
    }

    private void setAnswerClickListener(int viewId, int answerIndex) {
        // Each answer view gets a listener that carries its own answer index.
        this.mView.findViewById(viewId).setOnClickListener(new RoutingClickListener(answerIndex, 1, this));
    }

    private void showPopUp(final Boolean isSuccess, final String message) {
        // Posted to the main looper because showPopUp is called both from the scan handler and
        // from network callbacks.
        new Handler(this.mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WSQRQuestionQuizWrapperFragment.this.applyPopUp(isSuccess, message);
            }
        });
    }

    private void applyPopUp(Boolean isSuccess, String message) {
        ((ImageView) this.mView.findViewById(WsUtilsViewIds.qrquestionquizinfopopupimage)).setImageResource(!isSuccess.booleanValue() ? R.drawable.ic_icon_error : R.drawable.icon_ok);
        ((TextView) this.mView.findViewById(WsUtilsViewIds.qrquestionquizinfopopuptitle)).setText(message);
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizinfopopup).setVisibility(View.VISIBLE);
    }

    private void startBarCodeReader() {
        if (this.mQRScanner == null) {
            // The wrapper is made visible before the scanner is built on mView.
            this.qrView.setVisibility(View.VISIBLE);
            this.mQRScanner = new WSInternQRScanner(this.mView, false, new WSInternQRScanner.Callback() {
                @Override
                public void onError() {
                    Logger.debug("QR ERROR");
                    WSQRQuestionQuizWrapperFragment.this.removeQRScanner();
                }

                @Override
                public void onSuccess() {
                    WSQRQuestionQuizWrapperFragment.this.removeQRScanner();
                }
            }, "content", "/cva/");
            this.mQRScanner.mBarcodeTypes = Barcode.QR_CODE;
            // Codes read by this scanner go to a ListenerForwarder built on this fragment.
            this.mQRScanner.setCallbackCustomCode(new ListenerForwarder(this));
        }
    }

    // Sums the user's points and records which stations are already answered.
    private void updatePoints() {
        WSAPI2.getUserContentPoints(this.mActivity, new ArrayMap<>(), new VolleyCallback<ContentsPoints>() {
            @Override
            public void onSuccess(ContentsPoints contentsPoints) {
                WSQRQuestionQuizWrapperFragment.this.mContentsPoints = contentsPoints;
                // The list is cleared before it is refilled, so ids from an earlier response do
                // not remain.
                WSQRQuestionQuizWrapperFragment.this.answeredContentIds.clear();
                int totalPoints = 0;
                // Each entry adds its contentID and its points. For example, entries worth 10 and
                // 5 show "15" and mark both content ids as answered.
                for (int index = 0; index < contentsPoints.contentPoints.size(); index++) {
                    WSQRQuestionQuizWrapperFragment.this.answeredContentIds.add(contentsPoints.contentPoints.get(index).contentID);
                    totalPoints += contentsPoints.contentPoints.get(index).points;
                }
                ((TextView) WSQRQuestionQuizWrapperFragment.this.mView.findViewById(WsUtilsViewIds.qrquestionquizquestionpointslabel)).setText("" + totalPoints);
                ImageView qrImage = WSQRQuestionQuizWrapperFragment.getRootView(WSQRQuestionQuizWrapperFragment.this).findViewById(WsUtilsViewIds.qrquestionquizquestionqrimage);
                ConstraintLayout pointsWrapper = WSQRQuestionQuizWrapperFragment.getRootView(WSQRQuestionQuizWrapperFragment.this).findViewById(WsUtilsViewIds.qrquestionquizpointswrapper);
                // Any entry swaps the QR image for the points wrapper; with no entries the QR
                // image shows and the points wrapper is hidden.
                if (WSQRQuestionQuizWrapperFragment.this.mContentsPoints.contentPoints.size() > 0) {
                    qrImage.setVisibility(View.GONE);
                    pointsWrapper.setVisibility(View.VISIBLE);
                    return;
                }
                qrImage.setVisibility(View.VISIBLE);
                pointsWrapper.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // While the scanner wrapper is visible, back hides it and stops the scanner, and returns
        // true so the default back handling is skipped.
        if (this.qrView != null && this.qrView.getVisibility() == View.VISIBLE) {
            this.qrView.setVisibility(View.GONE);
            removeQRScanner();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The station request starts when the fragment is created, before its view is inflated.
        getContent();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            // Only the title colour depends on these settings, and it is skipped when no instance
            // is returned.
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            this.mView = layoutInflater.inflate(R.layout.fragment_qrquestionquiz, viewGroup, false);
            TextView titleView = this.mView.findViewById(WsUtilsViewIds.qrquestionquiz_title);
            ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_REGULAR, null);
            ThemeColorUtils.setTextSize(titleView, 32.0f, this.mActivity);
            TextView descriptionView = this.mView.findViewById(WsUtilsViewIds.qrquestionquiz_description);
            ThemeColorUtils.setFontType(descriptionView, GNTTextView.FONT_TYPE_REGULAR, null);
            ThemeColorUtils.setTextSize(descriptionView, 18.0f, this.mActivity);
            if (defaultSettings != null) {
                titleView.setTextColor(defaultSettings.getSettings().getStyle().getColors().getPrimary_text_color());
            }
            // The answer views A to D are bound to indices 0 to 3 below, the same order used to
            // read mCurrentAnswers.
            this.qrView = this.mView.findViewById(WsUtilsViewIds.qr_view_wrapper);
            setAnswerClickListener(WsUtilsViewIds.qrquestionquizAnswerA, 0);
            setAnswerClickListener(WsUtilsViewIds.qrquestionquizAnswerB, 1);
            setAnswerClickListener(WsUtilsViewIds.qrquestionquizAnswerC, 2);
            setAnswerClickListener(WsUtilsViewIds.qrquestionquizAnswerD, 3);
            this.mView.findViewById(WsUtilsViewIds.qrquestionquizquestionpointslabelpoints).setOnClickListener(new ClickDispatcher2(this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These two listeners are set outside the try block, so they are still attached if a
        // styling step above throws after inflation.
        this.mView.findViewById(WsUtilsViewIds.scanqrquestionquizbutton).setOnClickListener(new ViewClickRouter(this, 5));
        this.mView.findViewById(WsUtilsViewIds.qrquestionquizinfopopupbutton).setOnClickListener(new ChatCloseListener(this, 8));
        return this.mView;
    }

    public void removeQRScanner() {
        // hideQRScanner runs through dismissScanner from a main-looper post; when no scanner
        // exists it changes nothing, because it checks for null first.
        new Handler(this.mActivity.getMainLooper()).post(() -> dismissScanner(this));
    }
}
