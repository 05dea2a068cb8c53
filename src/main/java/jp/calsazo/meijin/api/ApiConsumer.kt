package jp.calsazo.meijin.api

import jp.calsazo.meijin.models.response.BaseResponse

interface ApiConsumer<M : BaseResponse> {
    // Forwards an untyped result to the typed callback
    @Suppress("UNCHECKED_CAST")
    fun onSuccess (obj: Any) {
        // Only the BaseResponse bound is checked here; a wrong subtype fails inside the typed
        // override instead.
        onSuccess(obj as M)
    }
    fun onSuccess (t : M);
    fun onFailure (t : Throwable);

    fun onLoading (isLoading : Boolean)
}
