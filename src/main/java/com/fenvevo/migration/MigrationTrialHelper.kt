/*
 * Spaces out migration attempts with a wait that grows after each failure, keeping only the latest
 * failed attempt in the repository. recordFailedTrial stores the failure time and a wait based on
 * the previously stored wait. canTry compares a timestamp with that stored time plus the wait.
 * recordSuccessfulTrial clears the record, so the next canTry returns true.
 */
package com.fenvevo.migration

import javax.inject.Inject

internal class MigrationTrialHelper @Inject constructor(private val repository: MigrationTrialRepository) {

    private fun calculateRequiredDaysBeforeNextSoftTrial(): Int {
        // Soft waits step through 1, 2, 4 and then 7 days based on the stored wait. A stored 7 or
        // any other value keeps the wait at 7, and a ROUGH failure's stored 1 makes the next soft
        // wait 2.
        return when ((repository.getLastMigrationTrialInfo())?.requiredDaysBeforeNextTrial) {
            null -> 1
            1 -> 2
            2 -> 4
            else -> 7
        }
    }

    private fun getEarliestTimeToTry(trialInfo: MigrationTrialInfo): Long {
        return trialInfo.timestamp + trialInfo.requiredDaysBeforeNextTrial * DAY_TO_MILLISECONDS
    }

    private fun getNextTrialInfo(
        timestamp: Long,
        migrationTrialIntensity: MigrationTrialIntensity = MigrationTrialIntensity.SOFT
    ): MigrationTrialInfo {
        return MigrationTrialInfo(
            timestamp,
            when (migrationTrialIntensity) {
                MigrationTrialIntensity.ROUGH -> 1
                MigrationTrialIntensity.SOFT -> calculateRequiredDaysBeforeNextSoftTrial()
            }
        )
    }

    fun canTry(timestamp: Long): Boolean {
        // The comparison is strict: after a 1-day wait from time t, canTry(t + 86,400,000) is
        // still false.
        return (repository.getLastMigrationTrialInfo())?.let { timestamp > getEarliestTimeToTry(it) } ?: true
    }

    fun recordFailedTrial(
        timestamp: Long,
        migrationTrialIntensity: MigrationTrialIntensity = MigrationTrialIntensity.SOFT
    ) {
        repository.persistLastMigrationTrialInfo(getNextTrialInfo(timestamp, migrationTrialIntensity))
    }

    fun recordSuccessfulTrial() {
        repository.clearMigrationTrialInfo()
    }

    companion object {
        private const val DAY_TO_MILLISECONDS = 24 * 60 * 60 * 1000
    }
}
