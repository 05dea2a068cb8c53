/*
 * Callback interface in which only openVideoDetail must be implemented, because openUserPage and
 * editVideoCLose default to doing nothing.
 */
package jp.calsazo.meijin.ui.home

import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO

interface StartVideoDetailListener {
    fun openVideoDetail(pos: Int, video: VideoDTO)
    fun openUserPage(userDTO: UserDTO) {}
    fun editVideoCLose() {}
}
