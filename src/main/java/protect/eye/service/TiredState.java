package protect.eye.service;

/** How tired the eyes are, by the service's tired value: under 20, 40, 60, 80, 100, and above. */
enum TiredState {
    STATE_EASE, STATE_SLIGHT, STATE_NORMAL, STATE_TIRED, STATE_EX, STATE_FULL
}
