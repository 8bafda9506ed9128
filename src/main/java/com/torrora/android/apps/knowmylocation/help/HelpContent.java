/*
 * Holds one constant HTML string, with a heading, paragraph, image tag and link, as a static
 * field.
 */
package com.torrora.android.apps.knowmylocation.help;

public class HelpContent {
	
	public static final String htmlText ="<body><h1>Heading Text</h1><p>This tutorial explains how to display <strong>HTML "
            + "</strong>text in android text view.&nbsp;</p><img src=\"ic_action_bad.png\"><blockquote>Example from <a href=\"www" +
            ".google.com\">Javatechig.com<a></blockquote></body>";
}
