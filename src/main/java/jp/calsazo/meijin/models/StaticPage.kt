/*
 * Names four static pages: terms of service, policy, license info and payment laws.
 */
package jp.calsazo.meijin.models

enum class StaticPage {
    TERM_SERVICE,
    POLICY,
    LICENSE_INFO,
    PAYMENT_LAWS
}
