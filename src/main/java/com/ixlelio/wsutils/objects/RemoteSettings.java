/*
 * Holds remote feature configuration as a plain data object: a title, a container and an
 * auto-feature flag, plus a General block of int flags and a Remote block with per-medium settings
 * for PIC, SPIC, TXT and VID. Getters supply defaults instead of returning null, but in two
 * different ways. getGeneral and getRemote hand back a new, unattached object when the field is
 * null. Remote's getters create their child on first call and store it. Several numeric getters
 * also repair out-of-range values and write the repaired value back, and getCamcorderProfile turns
 * a VID profile string into an Android CamcorderProfile quality constant.
 */
package com.ixlelio.wsutils.objects;

import android.media.CamcorderProfile;

public class RemoteSettings {

    /**
     * String keys accepted by getCamcorderProfile; each maps to the CamcorderProfile constant with
     * the same suffix, and VID uses QUALITY_HIGH as its starting profile.
     */
    public static final String QUALITY_HIGH = "quality_high";
    public static final String QUALITY_LOW = "quality_low";
    public static final String QUALITY_QCIF = "quality_qcif";
    public static final String QUALITY_CIF = "quality_cif";
    public static final String QUALITY_480P = "quality_480p";
    public static final String QUALITY_720P = "quality_720p";
    public static final String QUALITY_1080P = "quality_1080p";
    public static final String QUALITY_QVGA = "quality_qvga";
    public static final String QUALITY_2160P = "quality_2160p";

    /**
     * Orientation values; PIC and VID store orientation as free text, and their setters do not
     * check it against these.
     */
    public static final String ORIENTATION_TYPE_ALL = "all";
    public static final String ORIENTATION_TYPE_PORTRAIT = "portrait";
    public static final String ORIENTATION_TYPE_LANDSCAPE = "landscape";

    private static final String TAG = RemoteSettings.class.getCanonicalName();

    /**
     * Public unlike the other fields, so callers can read it directly and get null; getRemote is
     * the null-guarded route.
     */
    public Remote remote;
    private String title = "";
    private String container = "";
    private boolean autofeature = false;
    /**
     * Starts null; see getGeneral for what a caller receives in that case.
     */
    private General general;

    /**
     * Maps a quality key to a CamcorderProfile constant. Null returns QUALITY_HIGH early because a
     * switch on a null String would throw a NullPointerException. Matching is exact and
     * case-sensitive, and nothing here checks that the device supports the chosen profile.
     */
    public static int getCamcorderProfile (String profile) {
        if (profile == null) {
            return CamcorderProfile.QUALITY_HIGH;
        }

        int prof;

        switch (profile) {
            // default sits before the QUALITY_HIGH case with no break, so any unknown key falls
            // through to it: "QUALITY_720P" (wrong case) and "quality_8k" both return
            // CamcorderProfile.QUALITY_HIGH.
            default:
            case QUALITY_HIGH:
                prof = CamcorderProfile.QUALITY_HIGH;
                break;
            case QUALITY_LOW:
                prof = CamcorderProfile.QUALITY_LOW;
                break;
            case QUALITY_QCIF:
                prof = CamcorderProfile.QUALITY_QCIF;
                break;
            case QUALITY_CIF:
                prof = CamcorderProfile.QUALITY_CIF;
                break;
            case QUALITY_480P:
                prof = CamcorderProfile.QUALITY_480P;
                break;
            case QUALITY_720P:
                prof = CamcorderProfile.QUALITY_720P;
                break;
            case QUALITY_1080P:
                prof = CamcorderProfile.QUALITY_1080P;
                break;
            case QUALITY_QVGA:
                prof = CamcorderProfile.QUALITY_QVGA;
                break;
            case QUALITY_2160P:
                prof = CamcorderProfile.QUALITY_2160P;
                break;
        }

        return prof;

    }

    public boolean isAutoFeature () {
        return autofeature;
    }

    public void setAutoFeature (boolean autofeature) {
        this.autofeature = autofeature;
    }

    /**
     * A null passed to setTitle reads back as ""; the field itself keeps null.
     */
    public String getTitle () {
        return title == null ? "" : title;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String getContainer () {
        return container == null ? "" : container;
    }

    public void setContainer (String container) {
        this.container = container;
    }

    /**
     * Returns a new General each time the field is null and does not store it, so setters called
     * on that object are lost; assign one with setGeneral first to keep changes.
     */
    public General getGeneral () {
        return general == null ? new General() : general;
    }

    public void setGeneral (General general) {
        this.general = general;
    }

    /**
     * Same as getGeneral: a null remote yields a fresh, unstored Remote, so
     * getRemote().getPIC().setEnabled(true) has no lasting effect until the field is set.
     */
    public Remote getRemote () {
        return remote == null ? new Remote() : remote;
    }

    public void setRemote (Remote remote) {
        this.remote = remote;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null title, container, general or remote appears as "null"
        // rather than the defaults the getters supply.
        return "RemoteSettings {, title='" + title +
                "', container='" + container +
                "', autofeature='" + autofeature +
                "', general='" + general +
                "', remote='" + remote +
                "'}";
    }

    /**
     * Non-static inner class, so each Remote is bound to an enclosing RemoteSettings, and each
     * nested settings object is bound to a Remote in the same way.
     */
    public class Remote {

        private PIC PIC;

        private SPIC SPIC;

        private TXT TXT;

        private VID VID;

        /**
         * Creates the PIC on first call and stores it, so repeated calls return the same object
         * and edits persist; SPIC, TXT and VID follow the same pattern.
         */
        public PIC getPIC () {
            if (PIC == null) {
                PIC = new PIC();
            }

            return PIC;
        }

        public void setPIC (PIC PIC) {
            this.PIC = PIC;
        }

        public SPIC getSPIC () {
            if (SPIC == null) {
                SPIC = new SPIC();
            }

            return SPIC;
        }

        public void setSPIC (SPIC SPIC) {
            this.SPIC = SPIC;
        }

        public TXT getTXT () {
            if (TXT == null) {
                TXT = new TXT();
            }

            return TXT;
        }

        public void setTXT (TXT TXT) {
            this.TXT = TXT;
        }

        public VID getVID () {
            if (VID == null) {
                VID = new VID();
            }

            return VID;
        }

        public void setVID (VID VID) {
            this.VID = VID;
        }

        public class SPIC {

            private boolean enabled;

            private int position;

            private int size;
            private int quality;

            /**
             * Defaults are disabled, position 0, size 400 and quality 100; these match the repair
             * value in getSize and the upper clamp in getQuality.
             */
            public SPIC () {
                enabled = false;
                position = 0;

                size = 400;
                quality = 100;
            }

            public boolean isEnabled () {
                return enabled;
            }

            public void setEnabled (boolean enabled) {
                this.enabled = enabled;
            }

            public int getPosition () {
                return position;
            }

            public void setPosition (int position) {
                this.position = position;
            }

            /**
             * This getter has a side effect: a size of zero or below is replaced by 400 and
             * written back. setSize(-5) followed by getSize() returns 400 and leaves the field at
             * 400. Positive values, however large, pass unchanged.
             */
            public int getSize () {
                if (size <= 0) {
                    size = 400;
                }

                return size;
            }

            public void setSize (int size) {
                this.size = size;
            }

            /**
             * Clamps quality into 0..100 and stores the result: after setQuality(150) this returns
             * 100, and after setQuality(-3) it returns 0. The setter itself accepts any int.
             */
            public int getQuality () {
                if (quality > 100) {
                    quality = 100;
                } else if (quality < 0) {
                    quality = 0;
                }
                return quality;
            }

            public void setQuality (int quality) {
                this.quality = quality;
            }

        }

        /**
         * Same size and quality rules as SPIC, plus a free-text orientation that reads as "" when
         * null.
         */
        public class PIC {

            private boolean enabled;

            private String orientation;
            private int position;
            private int size;
            private int quality;

            public PIC () {
                enabled = false;
                orientation = "";
                position = 0;

                size = 400;
                quality = 100;
            }

            public boolean isEnabled () {
                return enabled;
            }

            public void setEnabled (boolean enabled) {
                this.enabled = enabled;
            }

            public String getOrientation () {
                return orientation == null ? "" : orientation;
            }

            public void setOrientation (String orientation) {
                this.orientation = orientation;
            }

            public int getPosition () {
                return position;
            }

            public void setPosition (int position) {
                this.position = position;
            }

            public int getSize () {
                if (size <= 0) {
                    size = 400;
                }

                return size;
            }

            public void setSize (int size) {
                this.size = size;
            }

            public int getQuality () {
                if (quality > 100) {
                    quality = 100;
                } else if (quality < 0) {
                    quality = 0;
                }
                return quality;
            }

            public void setQuality (int quality) {
                this.quality = quality;
            }

        }

        public class VID {

            /**
             * Starting value for maxduration; getMaxDuration repairs a non-positive value to 1,
             * not to this constant.
             */
            public static final int MAX_DURATION = 30;

            private boolean enabled;

            private String orientation;
            private String profile;
            private int position;
            private int maxduration;

            public VID () {
                enabled = false;
                orientation = "";
                // With this default, getCamcorderProfile(getProfile()) yields
                // CamcorderProfile.QUALITY_HIGH for an untouched VID.
                profile = RemoteSettings.QUALITY_HIGH;
                position = 0;
                maxduration = MAX_DURATION;
            }

            public boolean isEnabled () {
                return enabled;
            }

            public void setEnabled (boolean enabled) {
                this.enabled = enabled;
            }

            public String getOrientation () {
                return orientation == null ? "" : orientation;
            }

            public void setOrientation (String orientation) {
                this.orientation = orientation;
            }

            public int getPosition () {
                return position;
            }

            public void setPosition (int position) {
                this.position = position;
            }

            /**
             * Null maps to QUALITY_HIGH rather than "", which keeps the result a valid key for
             * getCamcorderProfile; any other unknown string passes through unchanged.
             */
            public String getProfile () {
                return profile == null ? RemoteSettings.QUALITY_HIGH : profile;
            }

            public void setProfile (String profile) {
                this.profile = profile;
            }

            /**
             * A non-positive value is replaced by 1 and stored: setMaxDuration(0) followed by
             * getMaxDuration() returns 1, not MAX_DURATION. No upper bound is applied.
             */
            public int getMaxDuration () {
                if (maxduration <= 0) {
                    maxduration = 1;
                }
                return maxduration ;

            }

            public void setMaxDuration (int maxduration) {
                this.maxduration = maxduration;
            }
        }

        /**
         * Only an enabled flag and a position, with no validation on either.
         */
        public class TXT {

            private boolean enabled;

            private int position;

            public TXT () {
                enabled = false;
                position = 0;
            }

            public boolean isEnabled () {
                return enabled;
            }

            public void setEnabled (boolean enabled) {
                this.enabled = enabled;
            }

            public int getPosition () {
                return position;
            }

            public void setPosition (int position) {
                this.position = position;
            }

        }

    }

    /**
     * Stores ints despite the is-prefixed getters; both start at 0, and the getters return
     * whatever int was set, with no mapping to boolean.
     */
    public class General {

        private int votingenabled;
        private int galleryenabled;

        public General () {
            votingenabled = 0;
            galleryenabled = 0;
        }

        public int isGalleryEnabled () {
            return galleryenabled;
        }

        public void setGalleryEnabled (int galleryenabled) {
            this.galleryenabled = galleryenabled;
        }

        public int isVotingEnabled () {
            return votingenabled;
        }

        public void setVotingEnabled (int votingenabled) {
            this.votingenabled = votingenabled;
        }

    }

}
