/*
 * Stand-in for the payment server's config response (the SDK and its server are not served): the
 * feature flags that the checkout screen reads.
 */
package com.cashfree.pg.core.hidden.network.response.models;

public class ConfigResponse {

    public static class AutoOTPReadConfig {
        private final boolean otpAutoReadWebEnabled;

        AutoOTPReadConfig(boolean otpAutoReadWebEnabled) {
            this.otpAutoReadWebEnabled = otpAutoReadWebEnabled;
        }

        public boolean isOTPAutoReadWebEnabled() {
            return otpAutoReadWebEnabled;
        }
    }

    public static class CFFeaturesConfig {
        private final boolean nfcCardReadEnabled;
        private final boolean recordingAllowed;
        private final AutoOTPReadConfig autoOTPReadConfig;

        CFFeaturesConfig(boolean nfcCardReadEnabled, boolean recordingAllowed, AutoOTPReadConfig autoOTPReadConfig) {
            this.nfcCardReadEnabled = nfcCardReadEnabled;
            this.recordingAllowed = recordingAllowed;
            this.autoOTPReadConfig = autoOTPReadConfig;
        }

        public boolean isNfcCardReadEnabled() {
            return nfcCardReadEnabled;
        }

        public boolean isRecordingAllowed() {
            return recordingAllowed;
        }

        public AutoOTPReadConfig getAutoOTPReadConfig() {
            return autoOTPReadConfig;
        }
    }

    public static class FeatureConfig {
        private final CFFeaturesConfig cfFeaturesConfig;

        FeatureConfig(CFFeaturesConfig cfFeaturesConfig) {
            this.cfFeaturesConfig = cfFeaturesConfig;
        }

        public CFFeaturesConfig getCFFeaturesConfig() {
            return cfFeaturesConfig;
        }
    }

    private final FeatureConfig featureConfig;

    public ConfigResponse(boolean nfcCardReadEnabled, boolean recordingAllowed, boolean otpAutoReadWebEnabled) {
        featureConfig = new FeatureConfig(new CFFeaturesConfig(nfcCardReadEnabled, recordingAllowed,
                new AutoOTPReadConfig(otpAutoReadWebEnabled)));
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }
}
