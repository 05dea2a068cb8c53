package jp.calsazo.meijin.view

import java.util.ArrayList

import jp.calsazo.meijin.models.MusicDTO

interface MusicView : BaseView{
    /**
     * The list may be null; check before use. Its entries are not null.
     */
    fun onMusicsSuccess(datas: ArrayList<MusicDTO>?)
    fun onLoadMusicFailure()
}
