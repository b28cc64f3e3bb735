// Stand-in for the house-ad SDK (an ad service; only these obfuscated names are known): one house
// ad. The stand-in never has one.
package com.a.a;

public class c_2 {
}
