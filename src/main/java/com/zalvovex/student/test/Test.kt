/*
 * Carries only the id of a test, which may be null.
 */
package com.zalvovex.student.test

class Test(val id: String?)
