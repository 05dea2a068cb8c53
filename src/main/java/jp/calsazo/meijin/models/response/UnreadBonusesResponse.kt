package jp.calsazo.meijin.models.response

import java.util.ArrayList

import jp.calsazo.meijin.models.BonusDTO

/**
 * This has no no-argument constructor, so bonuses must be passed in, and "bonuses" is also its
 * JSON key.
 */
class UnreadBonusesResponse(var bonuses: ArrayList<BonusDTO>) : BaseResponse()
