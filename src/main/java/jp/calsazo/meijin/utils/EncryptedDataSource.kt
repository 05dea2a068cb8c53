/*
 * Lets the player read a stream through this wrapper in the usual DataSource order (open, then
 * reads, then close), with each result taken from the upstream.
 */
package jp.calsazo.meijin.utils

import android.net.Uri

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * DataSource that reads through the wrapped source; every call is handed on to it unchanged.
 */
class EncryptedDataSource(private val upstream: DataSource) : DataSource {

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        // The length comes straight from the upstream, so C.LENGTH_UNSET passes through when the
        // size is unknown.
        return upstream.open(dataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        // Yields the upstream's byte count, or C.RESULT_END_OF_INPUT once the stream is exhausted.
        return upstream.read(buffer, offset, readLength)
    }

    override fun getUri(): Uri? {
        return upstream.uri
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return upstream.responseHeaders
    }

    override fun close() {
        upstream.close()
    }
}
