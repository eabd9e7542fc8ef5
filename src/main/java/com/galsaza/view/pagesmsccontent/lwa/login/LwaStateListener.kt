/*
 * Declares an empty interface with no members for types to implement.
 */
package com.galsaza.view.pagesmsccontent.lwa.login

interface LwaStateListener
