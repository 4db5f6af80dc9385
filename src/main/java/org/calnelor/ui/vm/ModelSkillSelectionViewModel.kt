/*
 * Holds one bot's model and skill catalog and tracks the selected model and the active skill.
 * refreshCatalog clears the state, loads the profile from the repository, compares it with the
 * locally cached profile, then saves and publishes it, falling back to the cache on failure.
 * switchModel and the skill methods change the same fields and follow each change with
 * notifyChanged. Results are applied on Dispatchers.Main.immediate before any state is touched.
 */
package org.calnelor.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.UserConfig
import org.calnelor.network.BaseViewModel
import org.calnelor.network.OpenClawRepository
import org.calnelor.network.bean.OpenClawModel
import org.calnelor.network.bean.OpenClawProfileData
import org.calnelor.network.bean.OpenClawSkill
import org.calnelor.utils.ToastUtils

class ModelSkillSelectionViewModel(
    private val userConfig: UserConfig,
    private val botId: Int
) : BaseViewModel() {
    private val userId = userConfig.clientUserId
    private val repository by lazy { OpenClawRepository() }
    var profile: OpenClawProfileData? = null
        private set
    var selectedModel: OpenClawModel? = null
        private set
    /**
     * Empty while profile is null, so callers never need a null check.
     */
    val models: List<OpenClawModel> get() = profile?.models?.models.orEmpty()
    val skills: List<OpenClawSkill> get() = profile?.skills.orEmpty()
    private val selectedSkillItems = mutableListOf<OpenClawSkill>()
    /**
     * A read-only view of the mutable list, so later adds and removes show through it.
     */
    val selectedSkills: List<OpenClawSkill> get() = selectedSkillItems
    /**
     * The single chosen skill, kept apart from the list; isSelectedSkill and
     * captureSelectedSkillNames read only this.
     */
    private var activeSkill: OpenClawSkill? = null
    var modelSwitchPending = false
        private set
    val profileLiveData = MutableLiveData<OpenClawProfileData?>()

    /**
     * A null or blank name falls back to modelId, so a name of "  " shows the id.
     */
    fun getModelDisplayName(model: OpenClawModel): String = model.name?.takeIf { it.isNotBlank() } ?: model.modelId

    fun isSelectedSkill(skill: OpenClawSkill): Boolean = skill == activeSkill

    fun isSelectedModel(model: OpenClawModel): Boolean = model == selectedModel

    fun hasCatalog(): Boolean = models.isNotEmpty() || skills.isNotEmpty()

    /**
     * Yields an empty list or one name, never more.
     */
    fun captureSelectedSkillNames(): List<String> = listOfNotNull(activeSkill?.skillName)

    fun refreshCatalog() {
        // Clearing first lets observers show an empty catalog while loading.
        profile = null
        selectedModel = null
        selectedSkillItems.clear()
        activeSkill = null
        notifyChanged()

        // Declared outside the block so the error handler can read it; it stays null if reading
        // the cache threw.
        var cachedProfile: OpenClawProfileData? = null
        launch({
            cachedProfile = userConfig.getOpenClawProfile(botId)
            val loadedProfile = repository.loadProfile(userId, botId)
            withContext(Dispatchers.Main.immediate) {
                val previousModel = getDefaultModel(cachedProfile?.models?.models)
                val currentModel = getDefaultModel(loadedProfile.models?.models)
                // Notifies the user only when both profiles have a default model and their ids
                // differ: cached "a", loaded "b" shows the notice, while no cache shows nothing.
                if (previousModel != null && currentModel != null && previousModel.modelId != currentModel.modelId) {
                    ToastUtils.showShort(
                        "模型已在其他设备上从 ${getModelDisplayName(previousModel)} 更改为 ${getModelDisplayName(currentModel)}"
                    )
                }
                // Saved before publishing, so the next refresh compares against this profile.
                userConfig.saveOpenClawProfile(botId, loadedProfile)
                profile = loadedProfile
                selectedModel = currentModel
                notifyChanged()
            }
        }, {
            FileLog.e(it)
            // Fall back to the cached profile only if it has any models or skills
            val cached = cachedProfile
                ?.takeIf { (!it.models?.models.isNullOrEmpty()) || it.skills.isNotEmpty() }
            withContext(Dispatchers.Main.immediate) {
                profile = cached
                selectedModel = getDefaultModel(cached?.models?.models)
                notifyChanged()
            }
        })
    }

    fun switchModel(targetModel: OpenClawModel, block: (String) -> Unit) {
        // Blocks overlapping switches; both the success and failure paths clear the flag.
        if (modelSwitchPending) return
        modelSwitchPending = true
        notifyChanged()

        launch({
            val response = repository.switchModel(userId, botId, targetModel.fullId)
            withContext(Dispatchers.Main.immediate) {
                if (targetModel != selectedModel && response.code() == 200) {
                    // Built before selectedModel is replaced, so it names the previous model.
                    val msg =
                            "模型已从" + selectedModel?.name + "更改为" + targetModel.name
                    block(msg)
                    // Identity comparison marks only the target instance active, so
                    // getDefaultModel picks it from the saved profile.
                    models.forEach { it.isActive = it === targetModel }
                    selectedModel = targetModel
                    profile?.let { userConfig.saveOpenClawProfile(botId, it) }
                }
                modelSwitchPending = false
                notifyChanged()
            }
        }, {
            FileLog.e(it)
            withContext(Dispatchers.Main.immediate) {
                modelSwitchPending = false
                notifyChanged()
            }
        })
    }

    fun addSkill(skill: OpenClawSkill): Boolean {
        // Removing first keeps the skill unique, so re-adding moves it to the front.
        selectedSkillItems.removeAll { it == skill }
        selectedSkillItems.add(0, skill)
        activeSkill = skill
        notifyChanged()
        return true
    }

    fun selectSkill(skill: OpenClawSkill): Boolean {
        return when {
            // Choosing the active skill again deactivates it but leaves it in the list.
            skill == activeSkill -> {
                activeSkill = null
                notifyChanged()
                true
            }

            else -> {
                if (!selectedSkillItems.contains(skill)) {
                    selectedSkillItems.add(skill)
                }
                activeSkill = skill
                notifyChanged()
                true
            }
        }
    }

    fun statisticSkill() {
        // Nothing is sent when no skill is active.
        val skill = activeSkill ?: return
        launch {
            repository.selectSkill(userId, botId, skill.skillName)
            withContext(Dispatchers.Main.immediate) {
                activeSkill = null
                notifyChanged()
            }
        }
    }

    fun removeSkill(skill: OpenClawSkill): Boolean {
        // removeAll returns false when the skill was absent, so nothing is published.
        val removed = selectedSkillItems.removeAll { it == skill }
        if (!removed) return false
        if (skill == activeSkill) {
            activeSkill = null
        }
        notifyChanged()
        return true
    }

    fun dispose() {
        viewModelScope.cancel()
    }

    /**
     * Prefers the active model, else the first; null for a null or empty list.
     */
    private fun getDefaultModel(models: List<OpenClawModel>?): OpenClawModel? =
        models?.find { it.isActive } ?: models?.firstOrNull()

    private fun notifyChanged() {
        // Republishes profile even when only the selection changed, so observers read selection
        // through the getters.
        profileLiveData.value = profile
    }
}
