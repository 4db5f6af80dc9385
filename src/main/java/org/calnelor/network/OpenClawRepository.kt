/*
 * Sends the assistant bot's requests through a Retrofit service that is built lazily on first use
 * against ServerUtils.openClaw. Each request carries user_id and bot_id as strings, and the model
 * switch goes out as a chat command through sendCommand rather than through its own endpoint.
 */
package org.calnelor.network

import com.dormerex.http.BaseRepository
import com.dormerex.http.RetrofitServiceManager
import com.dormerex.http.ServerUtils
import org.calnelor.network.bean.OpenClawProfileData
import retrofit2.Response

/**
 * The assistant bot service (ServerUtils.openClaw): the bot's profile of models and skills, the
 * model switch (a "/model" command) and the skill-use count.
 */
class OpenClawRepository : BaseRepository() {
    private val api: OpenClawApi by lazy {
        RetrofitServiceManager.getInstance().create(OpenClawApi::class.java, ServerUtils.openClaw)
    }

    /**
     * Throws when the service answers without a profile, so callers fall back to their cache.
     */
    suspend fun loadProfile(userId: Int, botId: Int): OpenClawProfileData {
        val resp = api.loadProfile(mapOf("user_id" to userId.toString(), "bot_id" to botId.toString()))
        // A missing data field becomes an exception with the server's message, or "no profile"
        // when that message is null too.
        return resp.data ?: throw IllegalStateException(resp.message ?: "no profile")
    }

    suspend fun switchModel(userId: Int, botId: Int, fullId: String): Response<Void> =
        api.sendCommand(mapOf("user_id" to userId.toString(), "bot_id" to botId.toString(), "command" to "/model $fullId"))

    suspend fun selectSkill(userId: Int, botId: Int, skillName: String): Response<Void> =
        api.selectSkill(mapOf("user_id" to userId.toString(), "bot_id" to botId.toString(), "skill_name" to skillName))
}
