/*
 * Carries no data; it is passed along with still capture submissions.
 */
package coreimpl

class RequestOptions
