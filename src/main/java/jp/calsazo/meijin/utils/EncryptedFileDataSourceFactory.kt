/*
 * Supplies data sources that each wrap the one shared upstream source in EncryptedDataSource.
 */
package jp.calsazo.meijin.utils

import com.google.android.exoplayer2.upstream.DataSource

class EncryptedFileDataSourceFactory(
    var dataSource: DataSource
) : DataSource.Factory {

    override fun createDataSource(): DataSource = EncryptedDataSource(dataSource)

}
