/*
 * Lookup table from each TimerType ordinal to a case number, 1 for STOPWATCH and 2 for COUNTDOWN,
 * filled once when the class loads.
 */
package com.mitara.clock;

class TimerTypeSwitchHolder {
    static final int[] $SwitchMap$com$mitara$clock$TimerType;
    
    static {
        $SwitchMap$com$mitara$clock$TimerType = new int[TimerType.values().length];
        // A NoSuchFieldError for a missing constant is swallowed, and that slot stays 0.
        try {
            $SwitchMap$com$mitara$clock$TimerType[TimerType.STOPWATCH.ordinal()] = 0x1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mitara$clock$TimerType[TimerType.COUNTDOWN.ordinal()] = 0x2;
        } catch (NoSuchFieldError e1) {
        }
    }
}
