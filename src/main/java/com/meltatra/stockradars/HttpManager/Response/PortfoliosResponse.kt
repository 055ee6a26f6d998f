package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply type of ApiServices.pullPortfolio; no caller reads a field of it.
 */
class PortfoliosResponse
