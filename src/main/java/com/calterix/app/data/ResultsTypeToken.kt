/*
 * Gson type token that keeps List<String> at runtime for parsing.
 */
package com.calterix.app.data

import com.google.gson.reflect.TypeToken

class ResultsTypeToken : TypeToken<List<String>>()
