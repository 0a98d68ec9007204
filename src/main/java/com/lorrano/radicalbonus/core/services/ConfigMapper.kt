package com.lorrano.radicalbonus.core.services

import app.strings.EncodedStrings
import com.lorrano.radicalbonus.core.Gapp
import com.lorrano.radicalbonus.core.PreferenceStore

object ConfigMapper {
    fun buildConfigMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        PreferenceStore.referrer?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16019463361130L)] = it } }
        PreferenceStore.referrerUrl?.let { if (it.isNotEmpty()) {
                val parts = it.split(EncodedStrings.lookup(-16062413034090L))
                parts.forEachIndexed { index, part ->
                    map[EncodedStrings.lookup(-16071002968682L) + (index + 1)] = part
                }
            }
        }
        PreferenceStore.installDate?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16092477805162L)] = it } }
        PreferenceStore.affiliate?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16144017412714L)] = it } }
        PreferenceStore.userId?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16212736889450L)] = it } }
        PreferenceStore.userToken?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16259981529706L)] = it } }

        PreferenceStore.deeplink?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16307226169962L)] = it } }

        PreferenceStore.deeplinkPath?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16354470810218L)] = it } }

        PreferenceStore.adId?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16414600352362L)] = it } }

        PreferenceStore.adGroup?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16466139959914L)] = it } }

        PreferenceStore.campaignId?.let { if (it.isNotEmpty()) { map[EncodedStrings.lookup(-16517679567466L)] = it } }

        val campaign = PreferenceStore.campaign
        val mediaSource = PreferenceStore.mediaSource
        val clickId = PreferenceStore.clickId
        if (mediaSource != null && clickId != null && mediaSource.isNotEmpty() && clickId.isNotEmpty()) {
            map[EncodedStrings.lookup(-16556334273130L)] = Gapp.appContext.packageName + EncodedStrings.lookup(-16607873880682L) + mediaSource + EncodedStrings.lookup(-16620758782570L) + clickId
        }

        if (!campaign.isNullOrEmpty()) {
            // Campaign holds key=value pairs; keys already in the map are not overwritten.
            val splits = campaign.split(Regex(EncodedStrings.lookup(-16633643684458L))).dropLastWhile { it.isEmpty() }
            val paired = splits.map { it.split('=') }
            for (param in paired) {
                if (param.size > 1 && !map.containsKey(param[0])) {
                    map[param[0]] = param[1]
                }
            }
        }

        return map
    }
}
