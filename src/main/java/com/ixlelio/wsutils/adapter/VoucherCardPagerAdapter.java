/*
 * Pages through a list of vouchers as cards in a ViewPager. instantiateItem inflates a fresh card
 * for each position through getView, which fills texts, dates, decoded images, status and colours
 * and wires the invite button; the card view itself is the page key. getView stores the views of
 * the card it is building in fields that setCardStatus and setColors then read, so those fields
 * describe the most recently built page. The invite button opens an invitation pop-up for an
 * active card and otherwise shows a delete dialog; deleteSubscription sends the delete request
 * through WSAPI2.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.popups.InvitationPopUp;
import com.ixlelio.wsutils.popups.PopUpCloseListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import util.date.TimeUtils;
import androidx.collection.ArrayMap;

@SuppressWarnings("unused")
public final class VoucherCardPagerAdapter extends PagerAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.c1";

    /**
     * Requested QR size in pixels for encodeAsBitmap.
     */
    public static final int WIDTH = 400;
    public static final int HEIGHT = 400;
    /**
     * Fully opaque ARGB colours used for QR modules and for the QR background when a photo is
     * shown.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    /**
     * Used for the delete dialog, the invitation pop-up and the delete request. It is public and
     * the constructor does not set it; handleDeletion shows nothing while it is null.
     */
    public Activity mActivity;

    private Context context;

    private ArrayList<Voucher> items = new ArrayList<>();
    private LayoutInflater layoutInflater;

    private com.ixlelio.wsutils.popups.PopUpCloseListener mCallback;
    /**
     * Root of the card built by the latest getView call; setCardStatus reads it, and the
     * invitation pop-up uses it as its anchor.
     */
    private View mView;
    private View mCardInnerView;

    private ViewPager pager;
    private GNTTextView mSubscriptionCardTitle;
    private TextView mSubscriptionCardId;
    private TextView mSubscriptionCardCardholder;
    private TextView mSubscriptionCardCardholderBirthday;
    private TextView mSubscriptionCardShortDescription;
    private TextView mSubscriptionCardValidDate;
    private TextView mSubscriptionCardStatus;
    private Button mSubscriptionCardInviteButton;
    private ImageView mPhoto;
    private ImageView mQRCode;
    private ImageView mBarCode;
    private TextView mTransferCard;
    private TextView mSubscirptionCardIssuer;

    public VoucherCardPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * These static accessors expose the private close callback and the private delete request to
     * code that holds an adapter reference.
     */
    public static PopUpCloseListener getCallback(VoucherCardPagerAdapter adapter) {
        return adapter.mCallback;
    }

    public static void deleteSubscriptionFor(VoucherCardPagerAdapter adapter, String subscriptionKey) {
        adapter.deleteSubscription(subscriptionKey);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view (see instantiateItem), so an equality check is
        // enough to match them.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container is cast to ViewPager and kept in pager. The new card is inserted at child
        // index 0 and returned as its own key.
        View view = getView(position, pager = (ViewPager) container);
        container.addView(view, 0);
        return view;
    }

    public View getView(int position, ViewPager viewPager) {
        Voucher item = items.get(position);
        layoutInflater = LayoutInflater.from(context);

        // Inflated without attaching; instantiateItem adds the view to the container.
        mView = layoutInflater.inflate(R.layout.subscriptioncards_viewpager_item, viewPager, false);
        mCardInnerView = mView.findViewById(WsUtilsViewIds.cardViewInner);

        mSubscriptionCardTitle = mView.findViewById(WsUtilsViewIds.subscriptioncard_title);
        mSubscriptionCardTitle.setSelected(true);
        mSubscriptionCardTitle.setText(item.getTitle());
        ThemeColorUtils.setTextSize(mSubscriptionCardTitle, 18, context);
        ThemeColorUtils.setFontType(mSubscriptionCardTitle, GNTTextView.FONT_TYPE_BOLD, null);

        mSubscriptionCardId = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardid);
        mSubscriptionCardId.setText("CARD-Nr.:\n" + item.getCode());
        ThemeColorUtils.setTextSize(mSubscriptionCardId, 13, context);

        mSubscirptionCardIssuer = mView.findViewById(WsUtilsViewIds.subscriptioncard_issuer);
        // Shows the issuer name when it is non-empty. Otherwise it shows the id, prefixed with "-"
        // when the id is empty too, so a card with neither shows "Issued by:\n-".
        if (!item.getData().getIssuer().getName().equals("")) {
            mSubscirptionCardIssuer.setText("Issued by:\n" + item.getData().getIssuer().getName());
        } else if (item.getData().getIssuer().getId().equals("")) {
            mSubscirptionCardIssuer.setText("Issued by:\n" + "-" + item.getData().getIssuer().getId());
        } else {
            mSubscirptionCardIssuer.setText("Issued by:\n" + item.getData().getIssuer().getId());
        }
        ThemeColorUtils.setTextSize(mSubscirptionCardIssuer, 13, context);
        if (item.getData().getIssuer().getId() != "") {
            mSubscirptionCardIssuer.setVisibility(View.VISIBLE);
        } else {
            mSubscirptionCardIssuer.setVisibility(View.GONE);
        }

        mSubscriptionCardCardholder = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardholder);
        mSubscriptionCardCardholder.setText(item.getData().getCardHolder().getName());
        ThemeColorUtils.setTextSize(mSubscriptionCardCardholder, 24, context);
        ThemeColorUtils.setFontType(mSubscriptionCardCardholder, GNTTextView.FONT_TYPE_BOLD, null);

        mSubscriptionCardCardholderBirthday = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardholderbirthday);
        mSubscriptionCardCardholderBirthday.setText(item.getData().getCardHolder().getBirthDate());
        ThemeColorUtils.setTextSize(mSubscriptionCardCardholderBirthday, 16, context);

        mSubscriptionCardStatus = mView.findViewById(WsUtilsViewIds.subscriptioncard_cardstatus);
        ThemeColorUtils.setTextSize(mSubscriptionCardStatus, 22, context);
        // setCardStatus reads mView and mSubscriptionCardStatus, so it must come after both are
        // assigned above.
        setCardStatus(item);

        mSubscriptionCardShortDescription = mView.findViewById(WsUtilsViewIds.subscriptioncard_shortdescr);
        ThemeColorUtils.setTextSize(mSubscriptionCardShortDescription, 30, context);
        mSubscriptionCardShortDescription.setText(item.getShortDescription());

        mSubscriptionCardValidDate = mView.findViewById(WsUtilsViewIds.subscriptioncard_validdate);
        ThemeColorUtils.setTextSize(mSubscriptionCardValidDate, 22, context);

        mTransferCard = mView.findViewById(WsUtilsViewIds.subscriptioncard_transfercard);
        ThemeColorUtils.setTextSize(mTransferCard, 14, context);

        Date startDate = TimeUtils.getDate(item.getStartDate());
        Date endDate = TimeUtils.getDate(item.getEndtime());
        // Both dates use the default locale's short date style and are joined as "start - end".
        DateFormat df1 = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        String dateText = df1.format(startDate) + " - " + df1.format(endDate);
        mSubscriptionCardValidDate.setText(dateText);

        mPhoto = mView.findViewById(WsUtilsViewIds.subscriptioncard_photo);
        mQRCode = mView.findViewById(WsUtilsViewIds.subscriptioncard_qrcode);
        mBarCode = mView.findViewById(WsUtilsViewIds.subscriptioncard_barcode);

        // Each Base64 image is decoded into a bitmap only when its text is non-empty. An exception
        // anywhere in this block is printed and skips the remaining image steps, but the card
        // still gets its invite button and colours.
        try {
            if (!item.getB64image().equals("")) {
                final byte[] imageAsBytes = Base64.decode(item.getB64image(), Base64.DEFAULT);
                final Bitmap bitmapPhoto = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                mPhoto.setImageBitmap(bitmapPhoto);
                mPhoto.setVisibility(View.VISIBLE);
                // The QR view gets a white background only when a photo is shown. Without a photo
                // the background is transparent and the photo view is removed from layout.
                mQRCode.setBackgroundColor(WHITE);
            } else {
                mQRCode.setBackgroundColor(Color.TRANSPARENT);
                mPhoto.setVisibility(View.GONE);
            }

            if (!item.getB64qr().equals("")) {
                final byte[] imageAsBytes = Base64.decode(item.getB64qr(), Base64.DEFAULT);
                final Bitmap bitmapQRCode = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                mQRCode.setImageBitmap(bitmapQRCode);
            }

            if (!item.getB64barcode().equals("")) {
                final byte[] imageAsBytes = Base64.decode(item.getB64barcode(), Base64.DEFAULT);
                final Bitmap bitmapBarcode = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                mBarCode.setImageBitmap(bitmapBarcode);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        mSubscriptionCardInviteButton = mView.findViewById(WsUtilsViewIds.subscriptioncard_invitebutton);
        // The lambda captures this page's voucher, so each card's button acts on its own item even
        // though the fields move on to later pages.
        mSubscriptionCardInviteButton.setOnClickListener(v -> onInviteClick(item, v));

        // setColors writes through the view fields assigned above, so it runs after all of them.
        setColors(item);

        return mView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItems(ArrayList<Voucher> items) {
        // The list is stored as given, without copying, and notifyDataSetChanged makes the pager
        // re-read getCount.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCallback(PopUpCloseListener callback) {
        this.mCallback = callback;
    }


    /**
     * Renders the contents as a WIDTH by HEIGHT QR code. An IllegalArgumentException from the
     * encoder yields null, while a WriterException propagates to the caller.
     */
    public Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // Size is taken from the matrix. Pixels are stored row by row, so at width 400 the module
        // at x 3, y 2 lands at index 2*400+3 = 803; set modules are black and the rest white.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }



    private void deleteSubscription(String subscriptionKey) {
        // The key is sent both as the call argument and as the "subscriptionkey" request
        // parameter; the result goes to a VoucherSubscriptionCallback built on this adapter.
        final ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("subscriptionkey", subscriptionKey);
        WSAPI2.deleteSubscriptionByAccessKey(mActivity, subscriptionKey, requestParams, new VoucherSubscriptionCallback(this));
    }

    /**
     * Returns 0 for an active card, otherwise a status string resource: status 10 gives blocked,
     * 20 gives expired, and any other status gives nothing.
     */
    private int getCardStatusResource(Voucher voucher) {
        int cardStatusResource = 0;

        switch (voucher.getStatus()) {
            case 10:
                cardStatusResource = StringResources.card_status_blocked;
                break;
            case 20:
                cardStatusResource = StringResources.card_status_expired;
                break;
        }

        // The end-time check runs after the switch and overrides it: status 10 with an end time
        // already past reports expired, not blocked.
        Date now = TimeUtils.getDate(voucher.getEndtime());

        if (now.before(new Date())) {
            cardStatusResource = StringResources.card_status_expired;
        }

        return cardStatusResource;
    }


    private void handleDeletion(Voucher voucher) {
        try {
            if (mActivity != null) {
                // Builds a yes/no delete confirmation whose listener receives this adapter and the
                // voucher. Any exception while building or showing it is printed and swallowed.
                DialogUtils.createDeleteDialog(mActivity,
                        mActivity.getString(StringResources.yes),
                        mActivity.getString(StringResources.no),
                        mActivity.getString(StringResources.app_delete_title),
                        mActivity.getString(StringResources.app_delete_text),
                        new VoucherDialogListener(this, voucher)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCallback() {
        // Does nothing when no callback was set.
        if (mCallback != null) {
            mCallback.onClosed();
        }
    }

    public void onInviteClick(Voucher voucher, View v) {
        // Any positive result means the card is blocked or expired, and the button then leads to
        // deletion. 0 opens the invitation pop-up anchored on mView, and the pop-up's close is
        // forwarded to mCallback.
        if (getCardStatusResource(voucher) <= 0) {
            InvitationPopUp invitationPopUp = InvitationPopUp.newInstance(mActivity, mView, voucher);
            invitationPopUp.createPopUpWindow();
            invitationPopUp.setCallback(this::closeCallback);
        } else {
            handleDeletion(voucher);
        }
    }

    private void setCardStatus(Voucher mVoucher) {
        int cardStatusResource = getCardStatusResource(mVoucher);

        // Looked up here because getView assigns mTransferCard only after calling this method. The
        // label says delete_card when a status is shown and transfer_card otherwise, matching what
        // onInviteClick does.
        TextView transfer = mView.findViewById(WsUtilsViewIds.subscriptioncard_transfercard);
        if (cardStatusResource > 0) {
            mSubscriptionCardStatus.setText(cardStatusResource);
            mSubscriptionCardStatus.setVisibility(View.VISIBLE);
            transfer.setText(StringResources.delete_card);
        } else {
            mSubscriptionCardStatus.setVisibility(View.GONE);
            transfer.setText(StringResources.transfer_card);
        }
    }

    private void setColors(Voucher voucher) {
        // A null colours object or a null field leaves the layout's defaults. A string that
        // Color.parseColor cannot read throws IllegalArgumentException, and nothing here catches
        // it.
        final Voucher.Appearance.Colors colors = voucher.getColors();

        if (colors != null) {
            String backgroundColor = colors.getBackgroundColor();
            if (backgroundColor != null) {
                mCardInnerView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            String textColor = colors.getTextColor();
            if (textColor != null) {
                // One text colour goes to eight card text views; the status text and the invite
                // button keep their own colours.
                mSubscriptionCardCardholder.setTextColor(Color.parseColor(textColor));
                mSubscriptionCardTitle.setTextColor(Color.parseColor(textColor));
                mSubscriptionCardId.setTextColor(Color.parseColor(textColor));
                mSubscriptionCardValidDate.setTextColor(Color.parseColor(textColor));
                mSubscriptionCardCardholderBirthday.setTextColor(Color.parseColor(textColor));
                mSubscriptionCardShortDescription.setTextColor(Color.parseColor(textColor));
                mSubscirptionCardIssuer.setTextColor(Color.parseColor(textColor));
                mTransferCard.setTextColor(Color.parseColor(textColor));
            }
        }
    }

}
