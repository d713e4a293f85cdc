package de.solvaren.tracker;

/**
 * Holds reference ID's to static string resources used in the tracker library code.
 */
public final class R {
    /**
     * Holds constants only, so it is never instantiated.
     */
    private R() {
    }

    /**
     * Holds reference ID's to resources in the "string" group
     */
    public static final class string {
        /**
         * These are resource IDs that must match the string resources of the same names. The
         * fields are not final, so callers read them at run time and the compiler does not inline
         * them.
         */
        public static int solvaren_pref_access_token = 2132019393;
        public static int solvaren_pref_activity = 2132019394;
        public static int solvaren_pref_activity_transition_time_nano = 2132019395;
        public static int solvaren_pref_battery_checker_worker_version = 2132019396;
        public static int solvaren_pref_battery_optimizations_enabled = 2132019397;
        public static int solvaren_pref_connectivity_status = 2132019398;
        public static int solvaren_pref_current_latitude = 2132019399;
        public static int solvaren_pref_current_longitude = 2132019400;
        public static int solvaren_pref_device_id = 2132019401;
        public static int solvaren_pref_encrypted_db_passphrase = 2132019402;
        public static int solvaren_pref_event_batch_id = 2132019403;
        public static int solvaren_pref_event_batch_sequential_id = 2132019404;
        public static int solvaren_pref_event_batch_transmitter_worker_version = 2132019405;
        public static int solvaren_pref_internal_settings = 2132019406;
        public static int solvaren_pref_interruption_reason = 2132019407;
        public static int solvaren_pref_location_checker_worker_version = 2132019408;
        public static int solvaren_pref_power_save_mode_enabled = 2132019409;
        public static int solvaren_pref_tracker_checker_worker_version = 2132019410;
        public static int solvaren_pref_tracking_active = 2132019411;
        public static int solvaren_pref_tracking_state_id = 2132019412;
        public static int solvaren_pref_wifi_only_data_transfer = 2132019413;

        /**
         * Holds constants only, so it is never instantiated.
         */
        private string() {
        }
    }
}
