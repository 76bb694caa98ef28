/*
 * Collects micro-service identifiers and app IDs, together with dictionary-service root URLs for
 * the test, pre-release, release and develop setups and a service-control root.
 */
package com.xh.component.base.consts

object MicroServerConst {
    //微服务
    const val MICRO_BOX_SERVICE = ""
    const val MICRO_SERVICE_TYPE_ID = "SB103015"

    const val MICRO_SERVER_FILE_BOX_ID = "SB103013"

    const val MICRO_SERVER_APP_ID = "YOUR_APP_ID"
    const val APP_ID = "YOUR_APP_ID"

    /**
     * Only the release root uses HTTPS, and only the develop root sets an explicit port.
     */
    const val TEST_URL_ROOT = "http://dict.test.example"
    const val PRE_RELEASE_URL_ROOT = "http://dict-staging.platform.example"
    const val RELEASE_URL_ROOT = "https://dict.platform.example"

    const val DEVELOP_URL_ROOT = "http://dict.dev.example:8087"

    const val ALL_SERVICE_CONTROL_ROOT = "http://control.platform.example"
}
