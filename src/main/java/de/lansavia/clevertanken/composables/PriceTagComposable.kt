/*
 * Overlays PriceComposable on the price_tag drawable inside a Box whose width and height come from
 * its children's minimum intrinsic sizes. The image is drawn first and the price on top, both
 * centred, with the text color taken from priceTagTextColor.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import resources.R

import theme.priceFontSize
import theme.priceTagTextColor

@Composable
fun PriceTagComposable(
    price: Float?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = priceFontSize
) {

    Box(
        modifier = modifier.height(IntrinsicSize.Min).width(IntrinsicSize.Min)
    ) {
        // A null contentDescription marks the artwork as decorative for accessibility services;
        // Fit scales it to the box without changing its aspect ratio.
        Image(
            painterResource(R.drawable.price_tag),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize()
        )
        // matchParentSize gives the price the Box's measured size, and the 10.dp inset on every
        // side keeps the text away from the image edges.
        PriceComposable(
            price = price,
            color = priceTagTextColor,
            modifier = Modifier
                .align(Alignment.Center)
                .matchParentSize()
                .padding(top = 10.dp, bottom = 10.dp, start = 10.dp, end = 10.dp),
            fontSize = fontSize
        )
    }
}
