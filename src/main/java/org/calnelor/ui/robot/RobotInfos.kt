/*
 * Wraps a nullable bot list, as passed with robotInfos notifications.
 */
package org.calnelor.ui.robot

data class RobotInfos(
        var bots: List<RobotInfo>? = null
)
