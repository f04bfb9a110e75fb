package com.android.billingclient;

import np.NPFog;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int com_android_billingclient_phenotype = NPFog.d(2105758991);

        private xml() {
        }
    }

    public static final class raw {
        public static final int com_android_billingclient_heterodyne_info = NPFog.d(2106021135);
        public static final int com_android_billingclient_registration_info = NPFog.d(2106021134);

        private raw() {
        }
    }
}
