// Stand-in for the outside billing and sign-in service, which cannot be had here.
package com.snailbilling;

public enum BillingLanguage {
    ENGLISH, KOREAN, THAI, INDONESIAN, CHINESE_TRADITIONAL, CHINESE_SIMPLIFIED, JAPANESE
}
