/*
 * Lists the calls that fill the settings sheet: the sound and vibrate switches, a seek position,
 * one setter per weekday, work start and finish times as strings, and the reset-PIN prompt.
 */
package app.dallanex.settings

/** The Dallanex settings sheet as DallanexSettingsPresenter drives it. */
interface DallanexSettingsView {
    fun switchSound(on: Boolean)
    fun switchVibrate(on: Boolean)
    fun setSeekDistance(position: Int)
    fun setWorkDayMon(on: Boolean)
    fun setWorkDayTue(on: Boolean)
    fun setWorkDayWed(on: Boolean)
    fun setWorkDayThu(on: Boolean)
    fun setWorkDayFri(on: Boolean)
    fun setWorkDaySat(on: Boolean)
    fun setWorkDaySun(on: Boolean)
    fun setWorkStartTime(time: String)
    fun setWorkFinishTime(time: String)
    fun showResetPINConfirmationDialog()
}
