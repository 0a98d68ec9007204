/*
 * Keeps attribution and app state in one private SharedPreferences file behind typed properties.
 * Each property reads its key with the default paired in Keys. Writes go through the androidx edit
 * extension, which applies asynchronously: readers see the new value at once while the disk write
 * happens later. initialize must run before any property is touched, since every accessor goes
 * through the lateinit prefs field and would throw otherwise. AttributionHandler writes most of
 * the string fields, and isTrackingEnabled has no setter here.
 */
package com.lorrano.radicalbonus.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.strings.EncodedStrings

/**
 * Persistent storage utility for managing application data using SharedPreferences.
 * Provides a clean interface for storing and retrieving various app-related values.
 */
object PreferenceStore {
    /**
     * Internal keys used for storing different types of data in SharedPreferences.
     * Each key has an associated default value.
     */
    private object Keys {
        /**
         * Each Pair holds the preference key first and the default returned for an absent key
         * second. accessState is read with getInt, so a key saved under another type makes the
         * read throw ClassCastException.
         */
        val accessState = Pair(EncodedStrings.lookup(-10895567377002L), AccessState.UNDEFINED.value)
        /**
         * String defaults apply only while the key is absent; assigning null through a nullable
         * property removes the key, so the next read returns the default again.
         */
        val campaign = Pair(EncodedStrings.lookup(-10929927115370L), EncodedStrings.lookup(-11007236526698L))
        val mediaSource = Pair(EncodedStrings.lookup(-11011531493994L), EncodedStrings.lookup(-11067366068842L))
        /**
         * Defaults to false; AttributionHandler treats false as not yet processed and sets it true
         * after its one-time pass.
         */
        val firstLaunch = Pair(EncodedStrings.lookup(-11071661036138L), false)
        val affiliate = Pair(EncodedStrings.lookup(-11183330185834L), EncodedStrings.lookup(-11282114433642L))

        /**
         * deeplink and deeplinkPath are written only by AttributionHandler's first type branch,
         * and only when the map carries their keys.
         */
        val deeplink = Pair(EncodedStrings.lookup(-11286409400938L), EncodedStrings.lookup(-11363718812266L))
        val deeplinkPath = Pair(EncodedStrings.lookup(-11368013779562L), EncodedStrings.lookup(-11458208092778L))
        /**
         * userId and userToken come from the second type branch, again only when present.
         */
        val userId = Pair(EncodedStrings.lookup(-11462503060074L), EncodedStrings.lookup(-11539812471402L))
        val userToken = Pair(EncodedStrings.lookup(-11544107438698L), EncodedStrings.lookup(-11634301751914L))
        /**
         * adId is written on every pass of the second branch, so it can hold the text "null".
         */
        val adId = Pair(EncodedStrings.lookup(-11638596719210L), EncodedStrings.lookup(-11733085999722L))
        /**
         * Holds the full attribution value with its separators, not a split piece.
         */
        val installDate = Pair(EncodedStrings.lookup(-11737380967018L), EncodedStrings.lookup(-11801805476458L))
        /**
         * clickTime and clickId are not written by AttributionHandler.
         */
        val clickTime = Pair(EncodedStrings.lookup(-11806100443754L), EncodedStrings.lookup(-11827575280234L))
        val clickId = Pair(EncodedStrings.lookup(-11831870247530L), EncodedStrings.lookup(-11853345084010L))
        /**
         * Has only a getter, so this object never writes it; with no stored key it reads false.
         */
        val trackingEnabled = Pair(EncodedStrings.lookup(-11857640051306L), false)
        /**
         * Stays false until isConsentGiven is assigned.
         */
        val consentGiven = Pair(EncodedStrings.lookup(-11990784037482L), false)
        /**
         * referrer gets the second split piece and referrerUrl the rejoined remainder; each keeps
         * its prior value when its piece is empty or missing.
         */
        val referrer = Pair(EncodedStrings.lookup(-12102453187178L), EncodedStrings.lookup(-12175467631210L))
        val referrerUrl = Pair(EncodedStrings.lookup(-12179762598506L), EncodedStrings.lookup(-12244187107946L))
        /**
         * Either type branch can write campaignId, so the branch that ran last decides its value.
         */
        val campaignId = Pair(EncodedStrings.lookup(-12248482075242L), EncodedStrings.lookup(-12317201551978L))
        val adGroup = Pair(EncodedStrings.lookup(-12321496519274L), EncodedStrings.lookup(-12403100897898L))
    }
    /** Reference to the SharedPreferences instance */
    private lateinit var prefs: SharedPreferences
    /**
     * Initializes the PreferenceStore with the application context.
     * @param context The application context
     */
    fun initialize(context: Context) {
        // MODE_PRIVATE limits the file to this app. Calling again swaps in the instance the
        // platform caches for the same name, so values already stored stay visible.
        prefs = context.getSharedPreferences(EncodedStrings.lookup(-8060888961642L), Context.MODE_PRIVATE)
    }
    /** Property to manage deep link storage */
    var deeplink: String?
        get() = prefs.getString(Keys.deeplink.first, Keys.deeplink.second)
        set(value) = prefs.edit { putString(Keys.deeplink.first, value) }
    /** Property to manage deep link path storage */
    var deeplinkPath: String?
        get() = prefs.getString(Keys.deeplinkPath.first, Keys.deeplinkPath.second)
        set(value) = prefs.edit { putString(Keys.deeplinkPath.first, value) }
    /** Property to manage access state storage */
    var accessState: Int
        get() = prefs.getInt(Keys.accessState.first, Keys.accessState.second)
        set(value) = prefs.edit { putInt(Keys.accessState.first, value) }
    /** Property to manage campaign storage */
    var campaign: String?
        get() = prefs.getString(Keys.campaign.first, Keys.campaign.second)
        set(value) = prefs.edit { putString(Keys.campaign.first, value) }
    /** Property to manage affiliate storage */
    var affiliate: String?
        get() = prefs.getString(Keys.affiliate.first, Keys.affiliate.second)
        set(value) = prefs.edit { putString(Keys.affiliate.first, value) }
    /** Property to manage referrer storage */
    var referrer: String?
        get() = prefs.getString(Keys.referrer.first, Keys.referrer.second)
        set(value) = prefs.edit { putString(Keys.referrer.first, value) }
    /** Property to manage referrer URL storage */
    var referrerUrl: String?
        get() = prefs.getString(Keys.referrerUrl.first, Keys.referrerUrl.second)
        set(value) = prefs.edit { putString(Keys.referrerUrl.first, value) }
    /** Property to track first launch status */
    var isFirstLaunch: Boolean
        get() = prefs.getBoolean(Keys.firstLaunch.first, Keys.firstLaunch.second)
        set(value) = prefs.edit { putBoolean(Keys.firstLaunch.first, value) }
    /** Property to manage media source storage */
    var mediaSource: String?
        get() = prefs.getString(Keys.mediaSource.first, Keys.mediaSource.second)
        set(value) = prefs.edit { putString(Keys.mediaSource.first, value) }
    /** Property to manage user ID storage */
    var userId: String?
        get() = prefs.getString(Keys.userId.first, Keys.userId.second)
        set(value) = prefs.edit { putString(Keys.userId.first, value) }
    /** Property to manage user token storage */
    var userToken: String?
        get() = prefs.getString(Keys.userToken.first, Keys.userToken.second)
        set(value) = prefs.edit { putString(Keys.userToken.first, value) }
    /** Property to manage campaign ID storage */
    var campaignId: String?
        get() = prefs.getString(Keys.campaignId.first, Keys.campaignId.second)
        set(value) = prefs.edit { putString(Keys.campaignId.first, value) }
    /** Property to manage ad group storage */
    var adGroup: String?
        get() = prefs.getString(Keys.adGroup.first, Keys.adGroup.second)
        set(value) = prefs.edit { putString(Keys.adGroup.first, value) }
    /** Property to manage advertising ID storage */
    var adId: String?
        get() = prefs.getString(Keys.adId.first, Keys.adId.second)
        set(value) = prefs.edit { putString(Keys.adId.first, value) }
    /** Property to manage installation date storage */
    var installDate: String?
        get() = prefs.getString(Keys.installDate.first, Keys.installDate.second)
        set(value) = prefs.edit { putString(Keys.installDate.first, value) }
    /** Property to manage click ID storage */
    var clickId: String?
        get() = prefs.getString(Keys.clickId.first, Keys.clickId.second)
        set(value) = prefs.edit { putString(Keys.clickId.first, value) }
    /** Property to manage click time storage */
    var clickTime: String?
        get() = prefs.getString(Keys.clickTime.first, Keys.clickTime.second)
        set(value) = prefs.edit { putString(Keys.clickTime.first, value) }
    /** Property to check if tracking is enabled (read-only) */
    val isTrackingEnabled: Boolean
        get() = prefs.getBoolean(Keys.trackingEnabled.first, Keys.trackingEnabled.second)
    /** Property to manage consent status storage */
    var isConsentGiven: Boolean
        get() = prefs.getBoolean(Keys.consentGiven.first, Keys.consentGiven.second)
        set(value) = prefs.edit { putBoolean(Keys.consentGiven.first, value) }
}
