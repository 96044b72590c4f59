/*
 * Holds enums for server codes: one mapped by ordinal, one by bit value.
 */
package com.sports.tryfits.common.data;

/**
 * 描述:数据中用到的枚举
 */
public class Enum {

    /** 方案分段的类型, 数据中以 ordinal 表示: warmUp=0, train=1, rest=2 */
    public enum SegmentType {
        /**
         * Stored ordinals convert back through SegmentType.values()[type], so a new constant must
         * go at the end.
         */
        warmUp, train, rest
    }

    /** 广告位, 广告的 position 是这些值的位组合 */
    public enum AdPosition {
        /**
         * The values are distinct bits, so a position of 3 means both slots.
         */
        splash(1), home(2);

        private final int value;

        AdPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
