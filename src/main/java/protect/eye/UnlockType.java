package protect.eye;

/** What the parent password lifts; the ordinal is stored as unlockType. */
public enum UnlockType {
    FULL_UNLOCK, TEMP_UNLOCK, UNINSTALL_UNLOCK
}
