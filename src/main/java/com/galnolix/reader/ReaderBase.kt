/*
 * Declares an empty abstract base class with no members.
 */
package com.galnolix.reader

abstract class ReaderBase
{
}
