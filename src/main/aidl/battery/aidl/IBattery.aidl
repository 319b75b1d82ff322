package battery.aidl;

// Binder of StartService: the battery state its clients show.
interface IBattery {
    boolean isScreenOff();
    boolean isFlashOn();
    boolean isCharging();
    int getLevel();
    long getChargeFullUseMs();
    long getFullUseMs();
    long getLockUseMs();
    long getCurUseMs();
}
