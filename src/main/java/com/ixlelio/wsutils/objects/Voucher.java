/*
 * Gson-mapped data for one voucher: texts, image links and base64 image data, redeem type, dates
 * and flags. It also holds nested RelatedContent, Appearance.Colors and Data objects. Most String
 * getters turn null into "" and the object getters return fresh default instances in place of
 * null, so callers can chain calls. Those fresh objects are never stored back, so changes made to
 * them are lost. The nested classes are inner, not static, so creating one needs an enclosing
 * instance, as getColors shows.
 */
package com.ixlelio.wsutils.objects;

public class Voucher {
    /**
     * Values for redeemtype. QRCe/QRCi and EAN13Ce/EAN13Ci are separate values that differ only in
     * their last letter.
     */
    public static final String REDEEM_TYPE_URL = "URL";
    public static final String REDEEM_TYPE_URLC = "URLC";
    public static final String REDEEM_TYPE_QRCe = "QRCe";
    public static final String REDEEM_TYPE_QRCi = "QRCi";
    public static final String REDEEM_TYPE_EAN13Ce = "EAN13Ce";
    public static final String REDEEM_TYPE_EAN13Ci = "EAN13Ci";
    public static final String REDEEM_TYPE_TXT = "TXT";
    private static final String TAG = Voucher.class.getName();
    private String publicid = "";
    private int app_id = 0;
    private String title = "";
    private String description = "";
    private String shortdescription = "";
    private int status = 0;
    private String displaytype = "";
    private String redeemtype = "";
    private int user_id = 0;
    private String image = "";
    private String previewimage = "";
    private String brandimage = "";
    /**
     * Typed as a class nested two levels deep, inside Appearance.
     */
    private Appearance.Colors colors;
    private RelatedContent relatedcontent;
    private String code = "";
    private String url = "";
    private String b64image = "";
    private String b64qr = "";
    private String b64barcode = "";
    private String startdate = "";
    private String endtime = "";
    private boolean countdown = false;
    private boolean loginrequired = false;
    /**
     * detail is read through showDetail and written through setDetail.
     */
    private boolean detail = false;
    private boolean redeemed = false;
    private String created = "";
    /**
     * Unlike the other Strings, subscriptionkey has no default, and getSubscriptionkey returns it
     * unchanged, so it can be null.
     */
    private String subscriptionkey;
    private Data data;

    public int getAppId() {
        return app_id;
    }

    public String getB64barcode() {
        return b64barcode == null ? "" : b64barcode;
    }

    public String getB64image() {
        return b64image == null ? "" : b64image;
    }

    public String getB64qr() {
        return b64qr == null ? "" : b64qr;
    }

    public String getBrandImage() {
        return brandimage == null ? "" : brandimage;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public Appearance.Colors getColors() {
        // The fallback Colors needs an Appearance instance, which itself belongs to this Voucher.
        // Its backgroundColor and textColor are both null, since Colors gives them no defaults.
        return this.colors == null ? new Appearance().new Colors() : colors;
    }

    public String getCreated() {
        return created == null ? "" : created;
    }

    /**
     * A fresh Data is returned without being kept. Its getCardHolder and getIssuer then give fresh
     * objects whose fields are "".
     */
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDisplayType() {
        return displaytype == null ? "" : displaytype;
    }

    public String getEndtime() {
        return endtime == null ? "" : endtime;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getPreviewImage() {
        return previewimage == null ? "" : previewimage;
    }

    public String getPublicId() {
        return publicid == null ? "" : publicid;
    }

    public String getRedeemType() {
        return redeemtype == null ? "" : redeemtype;
    }

    public RelatedContent getRelatedContent() {
        return relatedcontent == null ? new RelatedContent() : relatedcontent;
    }

    public String getShortDescription() {
        return shortdescription == null ? "" : shortdescription;
    }

    public String getStartDate() {
        return startdate == null ? "" : startdate;
    }

    public int getStatus() {
        return status;
    }

    public String getSubscriptionkey() {
        return subscriptionkey;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public int getUserId() {
        return user_id;
    }

    /**
     * Reads the countdown field.
     */
    public boolean hasCountDown() {
        return countdown;
    }

    public boolean isLoginRequired() {
        return loginrequired;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public void setAppId(int app_id) {
        this.app_id = app_id;
    }

    public void setB64barcode(String b64barcode) {
        this.b64barcode = b64barcode;
    }

    public void setB64image(String b64image) {
        this.b64image = b64image;
    }

    public void setB64qr(String b64qr) {
        this.b64qr = b64qr;
    }

    public void setBrandImage(String brandImage) {
        this.brandimage = brandImage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColors(Appearance.Colors colors) {
        this.colors = colors;
    }

    public void setCountDown(boolean countDown) {
        this.countdown = countDown;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public void setDisplayType(String displayType) {
        this.displaytype = displayType;
    }

    public void setEndTime(String endTime) {
        this.endtime = endTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginrequired = loginRequired;
    }

    public void setPreviewImage(String previewImage) {
        this.previewimage = previewImage;
    }

    public void setPublicId(String publicId) {
        this.publicid = publicId;
    }

    public void setRedeemType(String redeemType) {
        this.redeemtype = redeemType;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public void setRelatedContent(RelatedContent relatedContent) {
        this.relatedcontent = relatedContent;
    }

    public void setShortDescription(String shortDescription) {
        this.shortdescription = shortDescription;
    }

    public void setStartDate(String startDate) {
        this.startdate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubscriptionkey(String subscriptionkey) {
        this.subscriptionkey = subscriptionkey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public boolean showDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Prints raw values and leaves out status, colors, subscriptionkey and the three base64
        // fields. RelatedContent has no toString of its own, so it prints as the default object
        // text.
        return "Voucher{" +
                "publicid='" + publicid + '\'' +
                ", app_id='" + app_id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", shortdescription='" + shortdescription + '\'' +
                ", displaytype='" + displaytype + '\'' +
                ", redeemtype='" + redeemtype + '\'' +
                ", user_id='" + user_id + '\'' +
                ", image='" + image + '\'' +
                ", previewimage='" + previewimage + '\'' +
                ", brandimage='" + brandimage + '\'' +
                ", relatedcontent='" + relatedcontent + '\'' +
                ", data='" + data + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", startdate='" + startdate + '\'' +
                ", endtime='" + endtime + '\'' +
                ", countdown='" + countdown + '\'' +
                ", loginrequired='" + loginrequired + '\'' +
                ", redeemed='" + redeemed + '\'' +
                ", detail='" + detail + '\'' +
                ", created='" + created + '\'' +
                '}';
    }

    /**
     * Links the voucher to other content by numeric id and a type string; getType turns null into
     * "".
     */
    public class RelatedContent {
        private int id = 0;
        private String type = "";

        public int getId() {
            return id;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Its getColors returns the field unchanged, so it can be null, unlike Voucher.getColors.
     */
    public class Appearance {
        private Colors colors;

        public Colors getColors() {
            return this.colors;
        }

        public void setColors(Colors colors) {
            this.colors = colors;
        }

        /**
         * Neither color has a default, and both getters return the fields unchanged, so they can
         * be null.
         */
        public class Colors {
            private String backgroundColor;
            private String textColor;

            public String getBackgroundColor() {
                return this.backgroundColor;
            }

            public String getTextColor() {
                return this.textColor;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }
        }
    }

    /**
     * Both getters return new default objects in place of null without storing them, so setters
     * called on those objects change nothing here.
     */
    public class Data {
        private CardHolder cardHolder;
        private Issuer issuer;

        public CardHolder getCardHolder() {
            return this.cardHolder == null ? new CardHolder() : this.cardHolder;
        }

        public Issuer getIssuer() {
            return this.issuer == null ? new Issuer() : this.issuer;
        }

        public void setCardHolder(CardHolder cardHolder) {
            this.cardHolder = cardHolder;
        }

        public void setIssuer(Issuer issuer) {
            this.issuer = issuer;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "cardHolder='" + cardHolder + '\'' +
                    ",issuer='" + issuer + '\'' +
                    '}';
        }

        /**
         * Fields start as "", but the getters return them unchanged, so a null set later or parsed
         * from JSON comes back as null.
         */
        public class CardHolder {
            private String name = "";
            private String birthDate = "";

            public String getBirthDate() {
                return this.birthDate;
            }

            public String getName() {
                return this.name;
            }

            public void setBirthDate(String birthDate) {
                this.birthDate = birthDate;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Here id is a String, while the ids in Voucher and RelatedContent are ints.
         */
        public class Issuer {
            private String id = "";
            private String name = "";

            public String getId() {
                return this.id;
            }

            public String getName() {
                return this.name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
