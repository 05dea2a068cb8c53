package jp.calsazo.meijin.view

import java.util.ArrayList

import jp.calsazo.meijin.models.MusicDTO

interface MusicView : BaseView{
    /**
     * Both the list and its entries may be null; check before use.
     */
    fun onMusicsSuccess(datas: ArrayList<MusicDTO>?)
    fun onLoadMusicFailure()
}
