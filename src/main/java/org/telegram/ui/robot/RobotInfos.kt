/*
 * Holds the bot list parsed from a JSON reply; bots may be null.
 */
package org.telegram.ui.robot

data class RobotInfos(var bots: List<RobotInfo>? = null)
