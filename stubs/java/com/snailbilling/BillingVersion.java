// Stand-in for the outside billing and sign-in service, which cannot be had here.
package com.snailbilling;

public enum BillingVersion {
    GOOGLE
}
