// Stand-in for io.appwrite.services.Databases, Storage and Realtime (io.appwrite:sdk-for-android is served by no
// registry here): AppwriteService only constructs them around its Client, and no method is called on them.
package io.appwrite.services

import io.appwrite.Client

class Databases(val client: Client)

class Storage(val client: Client)

class Realtime(val client: Client)
