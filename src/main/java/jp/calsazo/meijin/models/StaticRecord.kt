package jp.calsazo.meijin.models

/**
 * Declaration order affects ordinal and compareTo, so reordering changes their results.
 */
enum class StaticRecord {
    NOT_RECORD,   // chưa ghi
    RECORDING,    // đang ghi
    STOP_RECORD,  // dừng ghi
}
