/*
 * Describes one board as string-valued fields, a public flag and two nested objects, Scopes and
 * RemoteSettings. It extends APIError, so the same object also carries error and error_description
 * alongside the board data. String getters never return null, and getScopes and getSettings
 * substitute a new default object when their field is null. Scopes is a set of boolean flags that
 * start false. toString prints the raw fields and the nested objects.
 */
package com.ixlelio.wsutils.objects;

public class Board extends APIError {

    private static final String TAG = Board.class.getName();

    public static final String KEY_FOR_ACTION = "foraction";
    public static final String KEY_CONTENT_NAME = "content_name";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_BLACKLISTED = "blacklisted";
    public static final String KEY_DESCRIPTION = "description";

    public static final String TYPE_PRODUCE = "produce";
    public static final String TYPE_MODERATE = "moderate";

    /**
     * Identifiers such as id, parent_id and rootcontent_id are held as strings here, unlike the
     * int ids in App.
     */
    private String id;
    private String parent_id;
    private String status;
    private String account_id;
    private String display_name;
    private String display_subtitle;
    private String description;
    private String vanity;
    private String container_id;
    private String rootcontent_id;
    private String cover;
    private String covercredits;
    private String avatar;
    private boolean public_available;
    private String type;
    private String externalurl;
    private String moderated;
    private Scopes scopes;
    private RemoteSettings settings;

    /**
     * scopes and settings are not set here and stay null until a setter assigns them, which is why
     * their getters fall back to defaults.
     */
    public Board() {

        id = "";
        parent_id = "";
        status = "";
        account_id = "";
        display_name = "";
        display_subtitle = "";
        description = "";
        vanity = "";
        container_id = "";
        rootcontent_id = "";
        cover = "";
        covercredits = "";
        avatar = "";
        public_available = false;
        type = "";
        externalurl = "";
        moderated = "";
    }

    public String getId() {

        return id == null ? "" : id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getParentId() {

        return parent_id == null ? "" : parent_id;
    }

    public void setParentId(String parent_id) {

        this.parent_id = parent_id;
    }

    public String getStatus() {

        return status == null ? "" : status;
    }

    public void setStatus(String status) {

        this.status = status;
    }

    public String getAccountId() {

        return account_id == null ? "" : account_id;
    }

    public void setAccountId(String account_id) {

        this.account_id = account_id;
    }

    public String getDisplayName() {

        return display_name == null ? "" : display_name;
    }

    public void setDisplayName(String display_name) {

        this.display_name = display_name;
    }

    public String getDisplaySubtitle() {

        return display_subtitle == null ? "" : display_subtitle;
    }

    public void setDisplaySubtitle(String display_subtitle) {

        this.display_subtitle = display_subtitle;
    }

    public String getDescription() {

        return description == null ? "" : description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getVanity() {

        return vanity == null ? "" : vanity;
    }

    public void setVanity(String vanity) {

        this.vanity = vanity;
    }

    public String getContainerId() {

        return container_id == null ? "" : container_id;
    }

    public void setContainerId(String container_id) {

        this.container_id = container_id;
    }

    public String getRootContentId() {

        return rootcontent_id == null ? "" : rootcontent_id;
    }

    public void setRootContentId(String rootcontent_id) {

        this.rootcontent_id = rootcontent_id;
    }

    public String getCover() {

        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {

        this.cover = cover;
    }

    public String getCoverCredits() {

        return covercredits == null ? "" : covercredits;
    }

    public void setCoverCredits(String covercredits) {

        this.covercredits = covercredits;
    }

    public String getAvatar() {

        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {

        this.avatar = avatar;
    }

    /**
     * Named with get rather than is; the value stays false unless set.
     */
    public boolean getPublicAvailable() {

        return public_available;
    }

    public void setPublicAvailable(boolean public_available) {

        this.public_available = public_available;
    }

    public String getType() {

        return type == null ? "" : type;
    }

    public void setType(String type) {

        this.type = type;
    }

    public String getExternalUrl() {

        return externalurl == null ? "" : externalurl;
    }

    public void setExternalUrl(String externalurl) {

        this.externalurl = externalurl;
    }

    public String getModerated() {

        return moderated == null ? "" : moderated;
    }

    public void setModerated(String moderated) {

        this.moderated = moderated;
    }

    /**
     * The fallback Scopes is not stored: while the field is null, each call returns a new
     * all-false object, so a flag set on it is lost; call setScopes to keep changes.
     */
    public Scopes getScopes() {

        return scopes == null ? new Scopes() : scopes;
    }

    public void setScopes(Scopes scopes) {

        this.scopes = scopes;
    }

    /**
     * As with getScopes, a null field yields a fresh RemoteSettings on each call, and it is never
     * kept.
     */
    public RemoteSettings getSettings() {

        return settings == null ? new RemoteSettings() : settings;
    }

    public void setSettings(RemoteSettings settings) {

        this.settings = settings;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so nulls print as null; scopes prints through Object.toString,
        // because Scopes does not override it.
        return "Board{" +
                "id='" + id + "'" +
                "parent_id='" + parent_id + '\'' +
                ", status='" + status + '\'' +
                ", account_id='" + account_id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", display_subtitle='" + display_subtitle + '\'' +
                ", description='" + description + '\'' +
                ", vanity='" + vanity + '\'' +
                ", container_id='" + container_id + '\'' +
                ", rootcontent_id='" + rootcontent_id + '\'' +
                ", cover='" + cover + '\'' +
                ", covercredits='" + covercredits + '\'' +
                ", avatar='" + avatar + '\'' +
                ", public_available='" + public_available + '\'' +
                ", type='" + type + '\'' +
                ", externalurl='" + externalurl + '\'' +
                ", moderated='" + moderated + '\'' +
                ", scopes=" + scopes +
                ", settings=" + settings +
                '}';
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing Board, and
     * code outside Board must create one as board.new Scopes().
     */
    public class Scopes {
        private boolean produce;
        private boolean quickmode;
        private boolean autofeature;
        private boolean moderate;
        private boolean editpost;
        private boolean postasboarduser;

        /**
         * Every flag starts false, which is also what getScopes returns for a board whose scopes
         * were never set.
         */
        public Scopes() {

            produce = false;
            quickmode = false;
            autofeature = false;
            moderate = false;
            editpost = false;
            postasboarduser = false;
        }

        public boolean isProduce() {

            return produce;
        }

        public void setProduce(boolean produce) {

            this.produce = produce;
        }

        public boolean isQuickMode() {

            return quickmode;
        }

        public void setQuickMode(boolean quickmode) {

            this.quickmode = quickmode;
        }

        public boolean isAutoFeature() {

            return autofeature;
        }

        public void setAutoFeature(boolean autofeature) {

            this.autofeature = autofeature;
        }

        public boolean isModerate() {

            return moderate;
        }

        public void setModerate(boolean moderate) {

            this.moderate = moderate;
        }

        public boolean isEditPost() {

            return editpost;
        }

        public void setEditPost(boolean editpost) {

            this.editpost = editpost;
        }

        public boolean isPostAsBoardUser() {

            return postasboarduser;
        }

        public void setPostAsBoardUser(boolean postasboarduser) {

            this.postasboarduser = postasboarduser;
        }
    }
}
