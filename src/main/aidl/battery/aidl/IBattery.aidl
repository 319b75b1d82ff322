package battery.aidl;

// Binder of StartService: the battery state its clients show.
interface IBattery {
    boolean isPlugged();
    boolean isCharging();
    boolean isPowerSaver();
    int getLevel();
    long getLastUpdate();
    long getStartTime();
    long getElapsedTime();
    long getTotalTime();
}
