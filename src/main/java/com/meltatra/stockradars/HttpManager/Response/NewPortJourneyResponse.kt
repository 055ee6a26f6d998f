package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply type of ApiServices.requestNewPortJourneyHistory; no caller reads a field of it.
 */
class NewPortJourneyResponse
